/*
 * Starts a subscription purchase (kind 0) or restores earlier purchases (any other kind) through
 * the shared RevenueCat Purchases instance for SubscriptionActivity. Both paths use lastClickTime
 * to ignore clicks that come within one second of the last accepted one. A purchase uses the
 * product that OfferingsCallback stored in products[0] and reports to PurchaseResultListener. A
 * restore reports to CustomerInfoCallback.
 */
package app.actions;

import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.revenuecat.purchases.PurchaseParams;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.models.StoreProduct;

import billing.CustomerInfoCallback;

public final class PurchaseClickListener implements View.OnClickListener {

    public final int kind;
    public final SubscriptionActivity activity;
    /**
     * It starts at zero, so the first click is always accepted.
     */
    public long lastClickTime;

    public PurchaseClickListener(SubscriptionActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.lastClickTime = 0L;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // For example, after a click is accepted at time t, a click at t+800 ms is dropped
                // and one at t+1200 ms goes through. A dropped click does not reset the timer.
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    StoreProduct product = activity.products[0];
                    // products[0] stays null until an offerings callback stores a monthly product,
                    // so an early click shows the cannot-find-product toast instead.
                    if (product != null) {
                        Purchases purchases = Purchases.getSharedInstance();
                        PurchaseResultListener callback = new PurchaseResultListener(activity);
                        PurchaseParams.Builder purchaseParams =
                                new PurchaseParams.Builder(activity, product);
                        purchases.purchase(purchaseParams.build(), callback);
                    } else {
                        Toast
                                .makeText(
                                        activity, activity.getString(R.string.subscribe_error_cannot_find_product),
                                        Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    Purchases purchases = Purchases.getSharedInstance();
                    purchases.restorePurchases(new CustomerInfoCallback(2, this));
                }
                break;
        }
    }
}
