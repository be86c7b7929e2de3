/*
 * A click listener for a post row's buttons, in which each instance keeps its own debounce
 * timestamp. On a save, it updates the local flag and the icon at once, without waiting for
 * SaveTask to finish.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.R;

import app.network.SessionManager;

import app.tasks.SaveTask;

/**
 * PostActionClickListener for a PostViewHolder2 row. Type 0 forwards the tap to the content view;
 * any other type toggles the post's saved state (login required). 1000 ms debounce.
 */
public final class ClassicPostActionClickListener implements View.OnClickListener {

    public final PostViewHolder2 holder;
    public final int actionType;
    public long lastClickTime;

    public ClassicPostActionClickListener(final PostViewHolder2 holder, final int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        // A tap at most 1000 ms after the last accepted tap returns here, and because
        // lastClickTime starts at 0, the first tap always passes.
        if ((System.currentTimeMillis() - lastClickTime) <= 1000) {
            return;
        }
        // The timestamp is set before the action, so a tap that ends at the login prompt also
        // opens a new 1000 ms window.
        lastClickTime = System.currentTimeMillis();

        if (actionType == 0) {
            this.holder.contentView.performClick();
        } else if (SessionManager.getInstance().isLoggedIn()) {
            // Unsaving passes 3 to SaveTask and saving passes 2, and each branch then flips
            // post.saved to match the icon.
            if (this.holder.post.saved) {
                new SaveTask(this.holder.post.name, 3).execute();
                this.holder.post.saved = false;
                holder.saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
            } else {
                new SaveTask(this.holder.post.name, 2).execute();
                this.holder.post.saved = true;
                holder.saveButton.setImageResource(R.drawable.ic_saved_24dp);
            }
        } else {
            this.holder.listener.showLoginRequired();
        }
    }
}
