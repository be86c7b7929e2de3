/*
 * Reports the outcome of a purchase started by PurchaseClickListener. On success the returned
 * customer info goes to SubscriptionActivity.applySubscription; on error a short toast shows the
 * library's message.
 */
package app.actions;

import android.widget.Toast;

import com.elneren.nfr.activities.SubscriptionActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.PurchaseCallback;
import com.revenuecat.purchases.models.StoreTransaction;

public final class PurchaseResultListener implements PurchaseCallback {

    public final SubscriptionActivity activity;

    public PurchaseResultListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCompleted(StoreTransaction trans, CustomerInfo info) {
        SubscriptionActivity.applySubscription(activity, info);
    }

    @Override
    public final void onError(PurchasesError error, boolean isCancelled) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }
}
