/*
 * The same kind switch runs in both onReceived and onError, so the class of activity must match
 * the kind on both paths. Kind 1 needs a MainActivity, kind 0 never reads activity, and any other
 * kind needs a PurchaseClickListener whose SubscriptionActivity receives the result or the error
 * toast.
 */
package billing;

import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

import app.actions.PurchaseClickListener;
import app.actions.SubscriptionStatusCallback;

/**
 * Customer info answers by kind: 0 at app start records the subscription state, 1 re-checks it
 * from MainActivity's status sheet, 2 applies a restore on the subscribe screen.
 */
public final class CustomerInfoCallback implements ReceiveCustomerInfoCallback {
    public final int kind;
    /**
     * Typed as Object because its class depends on kind; a wrong pairing fails with a
     * ClassCastException only when the reply arrives.
     */
    public final Object activity;

    public CustomerInfoCallback(int kind, Object activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceived(CustomerInfo customerInfo) {
        switch (kind) {
            case 0:
                EntitlementInfo entitlementInfo = customerInfo.getEntitlements().get("nara_subscription");
                // A missing entitlement counts the same as an inactive one: not subscribed.
                AppConfig.isSubscribed = entitlementInfo != null && entitlementInfo.isActive();
                if (AppConfig.isSubscribed) {
                    // Only subscribers record the original app user id; for anyone else appUserId
                    // keeps whatever it held before.
                    AppConfig.appUserId = customerInfo.getOriginalAppUserId();
                }
                break;
            case 1:
                new SubscriptionStatusCallback((MainActivity) activity, false).onReceived(customerInfo);
                break;
            // Every kind other than 0 and 1 lands here, not only 2.
            default:
                SubscriptionActivity.applySubscription(((PurchaseClickListener) activity).activity, customerInfo);
                break;
        }
    }

    @Override
    public final void onError(PurchasesError error) {
        switch (kind) {
            case 0:
                // At start a failed lookup counts as not subscribed, so the app never treats an
                // unknown state as paid.
                AppConfig.isSubscribed = false;
                break;
            case 1:
                new SubscriptionStatusCallback((MainActivity) activity, false).onError(error);
                break;
            default:
                SubscriptionActivity subscriptionActivity = ((PurchaseClickListener) activity).activity;
                Toast.makeText(subscriptionActivity, subscriptionActivity.getString(R.string.subscribe_error, error.getMessage()), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
