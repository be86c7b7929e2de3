/*
 * Opens one of two bottom-sheet menus chosen by mode, and drops taps that come within one second
 * of the last accepted tap so the dialog is not shown twice. Mode 0 needs an InboxActivity and
 * passes its current page to the inbox menu. Any other mode needs a MultiredditActivity and opens
 * the multireddit picker.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import app.ui.InboxMenuFragment;
import app.ui.SelectMultiredditFragment;

import androidx.appcompat.app.AppCompatActivity;

public final class InboxClickListener implements View.OnClickListener {

    public final AppCompatActivity activity;
    /**
     * Time of the last accepted click in milliseconds; because it starts at 0, the first click
     * always passes the one-second check.
     */
    public long lastClickTime;
    public final int mode;

    public InboxClickListener(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
        lastClickTime = 0;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                // For example, a click at 5000 ms after one accepted at 4500 ms gives 500, which
                // is not over 1000, so it is dropped; only accepted clicks move lastClickTime.
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    String page = ((InboxActivity) activity).page;
                    InboxMenuFragment inboxMenuFragment = new InboxMenuFragment();
                    Bundle b = new Bundle();
                    b.putString("PAGE", page);
                    inboxMenuFragment.setArguments(b);
                    inboxMenuFragment.show(((InboxActivity) activity).getSupportFragmentManager(), "inbox_menu_fragment");
                }
                break;

            default:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    new SelectMultiredditFragment().show(((MultiredditActivity) activity).getSupportFragmentManager(), "select_multireddit_fragment");
                }
                break;
        }
    }

}
