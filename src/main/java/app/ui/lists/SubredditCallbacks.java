package app.ui.lists;

import com.elneren.nfr.apis.reddit.things.Link;

/**
 * The host of SubredditFragment must implement this, or B throws ClassCastException.
 */
public interface SubredditCallbacks {

    void onLinkClicked(Link link);

    void onRedditStatusClicked();

    void onLinkSaved(Link link);

    void onLinkHidden(Link link);

    void onLinkVoted(Link link);
}
