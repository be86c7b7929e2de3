package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import callbacks.ActionBinder;

import app.network.SessionManager;

/**
 * Taps on a PostViewHolder2 row. The two constructors differ in parameter order:
 * (holder, callbacks, link) is the awards chip, (holder, link, callbacks) is the row itself, which
 * marks the post visited and opens it. 1000 ms debounce.
 */
public final class AwardsClickListener implements View.OnClickListener {

    public final PostViewHolder2 holder;
    public final Link link;
    public final ActionBinder callbacks;
    public final int actionType;
    public long lastClickTime;

    public AwardsClickListener(final PostViewHolder2 holder, final ActionBinder callbacks, final Link link) {
        this.actionType = 1;
        this.holder = holder;
        this.callbacks = callbacks;
        this.link = link;
        this.lastClickTime = 0;
    }

    public AwardsClickListener(final PostViewHolder2 holder, final Link link, final ActionBinder callbacks) {
        this.actionType = 0;
        this.holder = holder;
        this.link = link;
        this.callbacks = callbacks;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();

            if (actionType == 0) {
                link.visited = true;

                // A visit is stored only for logged-in premium accounts.
                if (SessionManager.getInstance().isLoggedIn() &&
                        SessionManager.getInstance().account != null &&
                        SessionManager.getInstance().account.hasPremium) {
                    SessionManager.getInstance().saveStoreVisit(this.holder.itemView.getContext(), this.link);
                }

                callbacks.openLink(this.link);
            } else {
                callbacks.onSecondaryAction(this.link);
            }
        }
    }
}
