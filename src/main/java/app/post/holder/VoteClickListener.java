/*
 * Handles the up and down vote buttons of a post row and accepts at most one tap per second. The
 * two constructors differ only in argument order. Passing callbacks before link sets actionType 1,
 * which calls downvote. Passing link before callbacks sets 0, which marks the link visited, may
 * record a store visit and calls upvote. Any RecyclerView.ViewHolder is accepted, and only its
 * item view is used, for the Context.
 */
package app.post.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.apis.reddit.things.Link;

import callbacks.ActionBinder;

import app.network.SessionManager;

public class VoteClickListener implements View.OnClickListener {

    public final RecyclerView.ViewHolder holder;
    public final Link link;
    public final ActionBinder callbacks;
    public final int actionType;
    public long lastClickTime;

    public VoteClickListener(final RecyclerView.ViewHolder holder, final ActionBinder callbacks, final Link link) {
        this.actionType = 1;
        this.holder = holder;
        this.callbacks = callbacks;
        this.link = link;
        this.lastClickTime = 0;
    }

    public VoteClickListener(final RecyclerView.ViewHolder holder, final Link link, final ActionBinder callbacks) {
        this.actionType = 0;
        this.holder = holder;
        this.link = link;
        this.callbacks = callbacks;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    link.visited = true;

                    // The account null check comes before hasPremium, so a logged-in session
                    // without an account object never reads a field through null. Only premium
                    // accounts reach saveStoreVisit.
                    if (SessionManager.getInstance().isLoggedIn() &&
                            SessionManager.getInstance().account != null &&
                            SessionManager.getInstance().account.hasPremium) {
                        SessionManager.getInstance().saveStoreVisit(this.holder.itemView.getContext(), this.link);
                    }

                    callbacks.upvote(this.link);
                }
                break;

            default:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    this.callbacks.downvote(this.link);
                }
                break;
        }
    }
}
