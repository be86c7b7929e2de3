package tasks;

import android.content.Context;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import java.util.ArrayList;

import app.network.SessionManager;
import app.reddit.tasks.SubredditListTask;
import app.ui.SubredditSearchFragment;

/**
 * Reloads the signed-in user's subscriptions, stores them in the session and its preferences and,
 * for kind 1, rebuilds the list of the subreddit search sheet that asked for it and the main screen's
 * pages when the subscriptions changed.
 */
public final class SubscriptionsRefreshTask extends SubredditListTask {

    public final Object owner;
    public final Context context;
    public final int kind;

    public SubscriptionsRefreshTask(Object owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }

    @Override
    protected void onPreExecute() {
        if (kind == 1) {
            ((SubredditSearchFragment) owner).isRefreshing = true;
        }
    }

    @Override
    protected void onPostExecute(ArrayList<Subreddit> subreddits) {
        SessionManager session = SessionManager.getInstance();
        // A failed load keeps the subscriptions known so far.
        if (subreddits != null) {
            // The order the user gave on the sort screen is kept; new subscriptions go last.
            ArrayList<Subreddit> ordered = new ArrayList<>();
            for (Subreddit known : session.subscriptions) {
                for (Subreddit fetched : subreddits) {
                    if (fetched.displayName.equalsIgnoreCase(known.displayName) && !ordered.contains(fetched)) {
                        ordered.add(fetched);
                    }
                }
            }
            for (Subreddit fetched : subreddits) {
                if (!ordered.contains(fetched)) {
                    ordered.add(fetched);
                }
            }
            session.subscriptions.clear();
            session.subscriptions.addAll(ordered);
            // The suggestions hold no subscribed subreddit, as when they were loaded.
            session.popularSubreddits.removeAll(session.subscriptions);
            if (context != null && session.isLoggedIn()) {
                session.saveSubscriptions(context);
            }
        }
        if (kind == 0 && subreddits != null && owner instanceof MainActivity) {
            ((MainActivity) owner).buildPages();
        }
        if (kind == 1) {
            SubredditSearchFragment fragment = (SubredditSearchFragment) owner;
            fragment.isRefreshing = false;
            if (fragment.callbacks instanceof MainActivity) {
                ((MainActivity) fragment.callbacks).followSubscriptions();
            }
            // Same order as when the sheet is built: "default", the subscriptions, then the
            // pending entries.
            if (subreddits != null && fragment.subredditList != null && fragment.subredditAdapter != null) {
                fragment.subredditList.clear();
                fragment.subredditList.add(new Subreddit("default", "default"));
                fragment.subredditList.addAll(session.subscriptions);
                if (fragment.popularSubreddits != null) {
                    fragment.subredditList.addAll(fragment.popularSubreddits);
                }
                fragment.subredditAdapter.notifyDataSetChanged();
            }
        }
    }
}
