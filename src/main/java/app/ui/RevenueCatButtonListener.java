/*
 * Handles clicks on the buttons of RevenueCatStatusFragment, with the action code chosen by the
 * fragment for each button. Every case casts the fragment's callbacks to MainActivity, so the
 * sheet only works on that host. Code 0 requests customer info, code 2 opens the announcement
 * dialog, and codes 1, 3 and any other call b0. Every case except 2 then dismisses the sheet.
 */
package app.ui;

import android.view.View;

import app.ui.dialogs.AnnouncementDialogFragment;
import billing.CustomerInfoCallback;
import com.elneren.nfr.activities.MainActivity;
import com.revenuecat.purchases.Purchases;

public final class RevenueCatButtonListener implements View.OnClickListener {
    public final RevenueCatStatusFragment fragment;
    /**
     * 0 to 2 select their own case; any other value takes the default branch, which does the same
     * as 1.
     */
    public final int action;

    public RevenueCatButtonListener(RevenueCatStatusFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        MainActivity context;
        switch (action) {
            // Fetch the customer info from RevenueCat
            case 0:
                // Fails with a ClassCastException if the host is not a MainActivity.
                context = (MainActivity) fragment.callbacks;
                Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoCallback(1, context));
                break;
            case 1:
                ((MainActivity) fragment.callbacks).b0();
                break;
            // Show the announcement dialog, this fragment stays open
            case 2:
                context = (MainActivity) fragment.callbacks;
                new AnnouncementDialogFragment().show(context.getFragmentManager(), "dialog_fragment_announcement");
                // Returns instead of breaking, so dismiss below is skipped for this case only.
                return;
            default:
                ((MainActivity) fragment.callbacks).b0();
                break;
        }
        fragment.dismiss();
    }
}
