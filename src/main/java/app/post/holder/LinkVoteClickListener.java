/*
 * Forwards taps on a submission to an ActionBinder, either opening the link or running a secondary
 * action, each behind a one-second guard against repeated taps. The main open branch also marks
 * the link visited and, for a signed-in account with premium, records the visit through
 * SessionManager before the link is opened.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Link;

import app.network.SessionManager;

import callbacks.ActionBinder;

public final class LinkVoteClickListener implements View.OnClickListener {
    /**
     * 0 opens with visit tracking, 1 runs the secondary action, any other value opens without
     * tracking; the three-argument constructor picks 0.
     */
    public final int action;
    public final SubmissionViewHolder holder;
    public final ActionBinder linkActions;
    public long lastClickTime;
    public final Link link;

    public LinkVoteClickListener(SubmissionViewHolder holder, ActionBinder linkActions, Link link, int i) {
        this.action = i;
        this.holder = holder;
        this.linkActions = linkActions;
        this.link = link;
        this.lastClickTime = 0;
    }

    public LinkVoteClickListener(SubmissionViewHolder holder, Link link, ActionBinder linkActions) {
        this(holder, linkActions, link, 0);
    }





    @Override
    public final void onClick(View view) {
        int i = this.action;
        ActionBinder linkActions = this.linkActions;
        Link link2 = this.link;
        switch (i) {
            case 0:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    // Set before the session checks so the link counts as visited whether or not
                    // the user is signed in.
                    link2.visited = true;
                    if (SessionManager.getInstance().isLoggedIn()) {
                        Account account = SessionManager.getInstance().account;
                        // A signed-in session with no account loaded skips recording the visit and
                        // still opens the link.
                        if (account != null && SessionManager.getInstance().account.hasPremium) {
                            SessionManager.getInstance().saveStoreVisit(this.holder.itemView.getContext(), link2);
                        }
                    }
                    linkActions.openLink(link2);
                    return;
                }
                return;
            case 1:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    linkActions.onSecondaryAction(link2);
                    return;
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    linkActions.openLink(link2);
                    return;
                }
                return;
        }
    }
}
