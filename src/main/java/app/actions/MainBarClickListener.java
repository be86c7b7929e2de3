/*
 * Click handler that opens the navigation of the MainActivity reached through a
 * CustomerInfoCallback's activity field; the action code is stored, but every value takes the same
 * openNavigation path.
 */
package app.actions;

import android.view.View;

import com.elneren.nfr.activities.MainActivity;

import billing.CustomerInfoCallback;

public final class MainBarClickListener implements View.OnClickListener {
    public final CustomerInfoCallback owner;
    public final int action;

    public MainBarClickListener(CustomerInfoCallback owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public void onClick(final View v) {
        // The cast requires the owner's activity to be a MainActivity.
        MainActivity activity = (MainActivity) owner.activity;
        switch (action) {
            case 0:
                activity.openNavigation();
                break;
            default:
                activity.openNavigation();
                break;
        }
    }
}
