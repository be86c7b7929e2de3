/*
 * Handles the action buttons of a post row and accepts at most one tap per second. Action type 0
 * passes the tap on to the holder's content view, and any other value toggles the post's saved
 * state.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.R;

import app.network.SessionManager;

import app.tasks.SaveTask;

public final class PostActionClickListener implements View.OnClickListener {

    public final PostViewHolder holder;
    public final int actionType;
    public long lastClickTime;

    public PostActionClickListener(final PostViewHolder holder, final int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    // performClick runs whatever listener the content view has, so this button
                    // repeats a tap on the post body.
                    this.holder.contentView.performClick();
                }
                break;

            default:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    // When the user is logged in, a SaveTask starts with mode 3 for a saved post
                    // or mode 2 for an unsaved one. post.saved and the icon flip right away, not
                    // from the task's result. When logged out, the callback shows a login prompt
                    // and nothing changes.
                    if (SessionManager.getInstance().isLoggedIn()) {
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
                        this.holder.callback.showLoginRequired();
                    }
                }
                break;
        }
    }
}
