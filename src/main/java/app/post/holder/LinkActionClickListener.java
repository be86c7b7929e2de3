/*
 * Handles taps on a submission row's action buttons: one forwards the tap to the whole row, the
 * other toggles whether the submission is saved. Both ignore taps within a second of the last
 * accepted one, and saving flips the link's flag and icon as soon as a SaveTask is started.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.R;

import app.network.SessionManager;

import app.tasks.SaveTask;

public final class LinkActionClickListener implements View.OnClickListener {
    public final int action;
    public final SubmissionViewHolder holder;
    /**
     * Time of the last accepted tap in milliseconds; starting at 0 lets the first tap through.
     */
    public long lastClickTime;

    public LinkActionClickListener(SubmissionViewHolder holder, int i) {
        this.action = i;
        this.holder = holder;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        final int i = this.action;
        final SubmissionViewHolder holder = this.holder;
        switch (i) {
            case 0:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    holder.itemView.performClick();
                    return;
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000L) {
                    this.lastClickTime = System.currentTimeMillis();
                    // The window is reset even for signed-out users, who are sent to login with
                    // the saved flag untouched; for signed-in users the flag and icon follow the
                    // current flag, not the task's result.
                    if (!SessionManager.getInstance().isLoggedIn()) {
                        holder.listener.onLoginRequired();
                    } else if (holder.link.saved) {
                        new SaveTask(holder.link.name, 3).execute(new Void[0]);
                        holder.link.saved = false;
                        holder.saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
                    } else {
                        new SaveTask(holder.link.name, 2).execute(new Void[0]);
                        holder.link.saved = true;
                        holder.saveButton.setImageResource(R.drawable.ic_saved_24dp);
                    }
                }
                return;
        }
    }
}
