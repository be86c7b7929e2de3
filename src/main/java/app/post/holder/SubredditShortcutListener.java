/*
 * Click listener that selects one of four fixed Subreddit entries on the given SubredditCallbacks,
 * chosen by the index passed at construction.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Subreddit;

import callbacks.SubredditCallbacks;

public final class SubredditShortcutListener implements View.OnClickListener {

    public final int index;
    public final SubredditCallbacks navigator;

    public SubredditShortcutListener(SubredditCallbacks navigator, int index) {
        this.index = index;
        this.navigator = navigator;
    }

    @Override
    public final void onClick(View v) {
        // Indexes 0, 1 and 2 map to frontpage, popular and all. Every other value, including
        // negatives, falls through to friends, and each click builds a new Subreddit.
        switch (index) {
            case 0:
                navigator.select(new Subreddit("frontpage", "frontpage"));
                break;
            case 1:
                navigator.select(new Subreddit("popular", "popular"));
                break;
            case 2:
                navigator.select(new Subreddit("all", "all"));
                break;
            default:
                navigator.select(new Subreddit("friends", "friends"));
        }
    }
}
