/*
 * Handles three profile-screen clicks on ProfileActivity by kind. Kind 0 opens ProfileMenuFragment
 * with the loaded account and the current page, or shows a toast if the account has not loaded.
 * Kind 1 builds a SortMenu anchored to the floating action button. Any other kind starts a
 * FetchListTask with the account's id and name and marks the account as blocked.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.apis.reddit.things.Account;

import app.network.FetchListTask;
import app.network.SessionManager;
import app.ui.ProfileMenuFragment;
import app.ui.handlers.EventDispatcher;
import menu.SortMenu;

public final class ProfileClickListener implements View.OnClickListener {

    public final int kind;
    public final ProfileActivity activity;

    public ProfileClickListener(ProfileActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                if (activity.account != null) {
                    ProfileMenuFragment menuFragment = new ProfileMenuFragment();
                    Bundle args = new Bundle();
                    args.putParcelable("ACCOUNT", activity.account);
                    args.putString("PAGE", activity.currentPage);
                    menuFragment.setArguments(args);
                    menuFragment.show(activity.getSupportFragmentManager(), "profile_menu_fragment");
                } else {
                    Toast
                            .makeText(
                                    activity, activity.getString(R.string.load_account_failed),
                                    Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case 1: {
                SortMenu menu = new SortMenu(activity, activity.fab, 2);
                menu.d = new EventDispatcher(10, activity);
                menu.b();
                break;
            }
            default: {
                SessionManager sessionManager = SessionManager.getInstance();
                // Unlike kind 0, this branch reads account without a null check, so it needs the
                // account to be loaded already.
                Account account = activity.account;
                new FetchListTask(sessionManager, account.id, account.name).execute(new Void[0]);
                // isBlocked is set as soon as the task starts, without waiting for its result.
                activity.account.isBlocked = true;
                break;
            }
        }
    }
}
