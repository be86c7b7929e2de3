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

    /** The awards chip of a post row was tapped. */
    void showAwards(Link link);

    /** The overflow button of a post row was tapped. */
    void showLinkContextMenu(Link link);

    /** A post row was tapped: open its comments. */
    void openPost(Link link);

    default void showLoginRequired() {
        onRedditStatusClicked();
    }
}
