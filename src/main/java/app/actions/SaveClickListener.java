/*
 * Click handler for the comments screen with a one-second debounce shared by both branches. Action
 * 0 only records the click time. Any other action toggles the saved state of the activity's post
 * when the user is logged in: it starts a SaveTask for the post name, flips link.saved and swaps
 * the save button icon without waiting for the task. When logged out it shows a login-required
 * snackbar instead.
 */
package app.actions;

import android.view.View;

import app.network.SessionManager;
import app.tasks.SaveTask;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

public final class SaveClickListener implements View.OnClickListener {
    public final int action;
    public final CommentsActivity activity;
    public long lastClickTime;

    public SaveClickListener(CommentsActivity commentsActivity, int i) {
        this.action = i;
        this.activity = commentsActivity;
        this.lastClickTime = 0L;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    // Login state is read from the SessionManager singleton on every accepted
                    // click rather than captured at construction.
                    boolean isLoggedIn = SessionManager.getInstance().isLoggedIn();
                    CommentsActivity commentsActivity = this.activity;
                    if (isLoggedIn) {
                        // Toggles the saved state of the post
                        if (commentsActivity.link.saved) {
                            // SaveTask is given 3 when the post is currently saved and 2 when it
                            // is not; the local flag and icon change immediately after the task is
                            // started.
                            new SaveTask(commentsActivity.link.name, 3).execute(new Void[0]);
                            commentsActivity.link.saved = false;
                            commentsActivity.saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
                            return;
                        } else {
                            new SaveTask(commentsActivity.link.name, 2).execute(new Void[0]);
                            commentsActivity.link.saved = true;
                            commentsActivity.saveButton.setImageResource(R.drawable.ic_saved_24dp);
                            return;
                        }
                    }
                    Snackbar.make(commentsActivity.rootView, R.string.requires_login, Snackbar.LENGTH_SHORT).show();
                    return;
                }
                return;
        }
    }
}
