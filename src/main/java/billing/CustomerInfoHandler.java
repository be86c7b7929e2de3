/*
 * Runs when a customer info reply arrives. It stores whether the "nara_subscription" entitlement
 * exists and is active in AppConfig.isSubscribed, then either starts LoginActivity for a result or
 * calls MainActivity.b0.
 */
package billing;

import android.content.Intent;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.LoginActivity;
import com.elneren.nfr.activities.MainActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

/**
 * Kind 1 gates "add account": a subscriber goes on to the sign-in screen, anyone else is led to
 * the subscribe screen first.
 */
public final class CustomerInfoHandler implements ReceiveCustomerInfoCallback {
    /**
     * Request code under which MainActivity gets the LoginActivity result back.
     */
    public static final int LOGIN_REQUEST_CODE = 1000;

    public final int kind;
    public final MainActivity activity;

    public CustomerInfoHandler(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onReceived(CustomerInfo customerInfo) {
        EntitlementInfo entitlementInfo = customerInfo.getEntitlements().get("nara_subscription");
        AppConfig.isSubscribed = entitlementInfo != null && entitlementInfo.isActive();
        if (AppConfig.isSubscribed) {
            activity.startActivityForResult(new Intent(activity, LoginActivity.class), LOGIN_REQUEST_CODE);
        } else {
            activity.b0();
        }
    }

    @Override
    public final void onError(PurchasesError error) {
        // An error only shows the message in a short toast: AppConfig.isSubscribed keeps its old
        // value and no screen opens.
        Toast.makeText(activity, activity.getString(R.string.subscribe_error, error.getMessage()), Toast.LENGTH_SHORT).show();
    }
}
