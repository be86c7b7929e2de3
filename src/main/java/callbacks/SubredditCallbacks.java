package callbacks;

import com.elneren.nfr.apis.reddit.things.Subreddit;

/**
 * A subreddit row or shortcut was picked.
 */
public interface SubredditCallbacks {

    void onSubredditSelected(Subreddit subreddit);

    default void select(Subreddit subreddit) {
        onSubredditSelected(subreddit);
    }
}
