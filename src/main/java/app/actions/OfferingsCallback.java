/*
 * Receives the store offerings from the RevenueCat Purchases library for SubscriptionActivity.
 * When there is a current offering with a monthly package, its product is stored at index 0 of the
 * activity's products array, where PurchaseClickListener reads it. The product's details are then
 * logged and priceView shows the formatted price. An error only shows a short toast with the
 * library's message.
 */
package app.actions;

import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.revenuecat.purchases.Offerings;
import com.revenuecat.purchases.Package;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveOfferingsCallback;

public final class OfferingsCallback implements ReceiveOfferingsCallback {

    public final SubscriptionActivity activity;
    public final TextView priceView;

    public OfferingsCallback(SubscriptionActivity activity, TextView priceView) {
        this.activity = activity;
        this.priceView = priceView;
    }

    @Override
    public final void onError(PurchasesError error) {
        Toast.makeText(activity, error.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onReceived(Offerings offerings) {
        // Without a current offering or a monthly package nothing is stored, so products[0] keeps
        // whatever it held and the price text is unchanged.
        if (offerings.getCurrent() != null) {
            Package p = offerings.getCurrent().getMonthly();
            if (p != null) {
                activity.products[0] = p.getProduct();
                Log.i("com.elneren.nfr.activities.SubscriptionActivity", "Product ID: " + activity.products[0].getId());
                Log.i("com.elneren.nfr.activities.SubscriptionActivity", "Product Title: " + activity.products[0].getTitle());
                Log.i("com.elneren.nfr.activities.SubscriptionActivity", "Product Description: " + activity.products[0].getDescription());
                Log.i("com.elneren.nfr.activities.SubscriptionActivity", "Product Price: " + activity.products[0].getPrice());
                Log.i("com.elneren.nfr.activities.SubscriptionActivity", "Product Period: " + activity.products[0].getPeriod());
                String price =
                        activity.getString(R.string.subscribe_price, activity.products[0].getPrice().getFormatted());
                priceView.setText(price);
            }
        }
    }
}
