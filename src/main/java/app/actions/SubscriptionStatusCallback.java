/*
 * Receives the customer's RevenueCat subscription status and turns it into the static
 * AppConfig.isSubscribed flag, plus at most one RevenueCatStatusFragment dialog on MainActivity
 * per call. An error clears the flag and shows a toast. A successful result counts as subscribed
 * only if the "nara_subscription" entitlement exists and is active. Which dialog variant appears
 * then depends on that, on login state from SessionManager and on the tutorial preference.
 */
package app.actions;

import android.app.Dialog;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import billing.AppConfig;
import app.network.SessionManager;
import app.ui.RevenueCatStatusFragment;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.MainActivity;
import com.revenuecat.purchases.CustomerInfo;
import com.revenuecat.purchases.EntitlementInfo;
import com.revenuecat.purchases.PurchasesError;
import com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback;

public final class SubscriptionStatusCallback implements ReceiveCustomerInfoCallback {
    public final MainActivity activity;
    /**
     * Consulted only in the not-subscribed, logged-out path, where it must be true for the dialog
     * to appear.
     */
    public final boolean checkTutorial;

    public SubscriptionStatusCallback(MainActivity mainActivity, boolean z10) {
        this.activity = mainActivity;
        this.checkTutorial = z10;
    }

    @Override // com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
    public final void onError(PurchasesError purchasesError) {
        // A failure is treated as not subscribed; Toast duration 0 is LENGTH_SHORT.
        AppConfig.isSubscribed = false;
        MainActivity mainActivity = this.activity;
        Toast.makeText(mainActivity, mainActivity.getString(R.string.subscribe_error, purchasesError.getMessage()), 0).show();
    }

    @Override // com.revenuecat.purchases.interfaces.ReceiveCustomerInfoCallback
    public final void onReceived(CustomerInfo customerInfo) {
        EntitlementInfo entitlementInfo = customerInfo.getEntitlements().get("nara_subscription");
        MainActivity mainActivity = this.activity;
        // A missing entitlement and an inactive one are handled alike, as not subscribed.
        if (entitlementInfo != null && entitlementInfo.isActive()) {
            AppConfig.isSubscribed = true;
            // The original app user id is recorded only for active subscribers.
            AppConfig.appUserId = customerInfo.getOriginalAppUserId();
            // Subscribed but logged out shows newInstance(true, false); subscribed and logged in
            // shows nothing.
            if (!SessionManager.getInstance().isLoggedIn()) {
                DialogFragment newInstance = RevenueCatStatusFragment.newInstance(true, false);
                // The tag lookup stops a second copy from being shown while one is already
                // attached.
                if (mainActivity.getSupportFragmentManager().findFragmentByTag("RevenueCatStatusFragment") == null) {
                    newInstance.show(mainActivity.getSupportFragmentManager(), "RevenueCatStatusFragment");
                    return;
                }
                return;
            }
            return;
        }
        AppConfig.isSubscribed = false;
        if (SessionManager.getInstance().isLoggedIn()) {
            // Logged in without an active subscription: the status dialog cannot be dismissed
            DialogFragment newInstance2 = RevenueCatStatusFragment.newInstance(false, true);
            newInstance2.setCancelable(false);
            // setCancelable on the fragment applies when its dialog is created; this extra call
            // only reaches a dialog that already exists.
            Dialog dialog = newInstance2.getDialog();
            if (dialog != null) {
                dialog.setCancelable(false);
            }
            if (mainActivity.getSupportFragmentManager().findFragmentByTag("RevenueCatStatusFragment") == null) {
                newInstance2.show(mainActivity.getSupportFragmentManager(), "RevenueCatStatusFragment");
                return;
            }
            return;
        }
        // Reached when logged out and not subscribed: the dialog appears only once the tutorial
        // preference is false (it defaults to true when absent) and checkTutorial is set; this
        // branch has no tag lookup before showing.
        if (!mainActivity.prefs.getBoolean("should_show_tutorial", true) && this.checkTutorial) {
            DialogFragment newInstance3 = RevenueCatStatusFragment.newInstance(false, false);
            FragmentManager supportFragmentManager = mainActivity.getSupportFragmentManager();
            // The fragment is shown under the same tag as the other branches.
            newInstance3.show(supportFragmentManager, "RevenueCatStatusFragment");
        }
    }
}
