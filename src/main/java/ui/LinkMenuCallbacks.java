package ui;

import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.PostActionListener;

/**
 * The link menu's callbacks under names that say what the screen does. Screens that implement
 * these (profile, multireddit) get PostActionListener's calls routed to them.
 */
public interface LinkMenuCallbacks extends PostActionListener {
    void openSidebar(String subreddit);

    void copyLink(String url);

    void reportLink(Link link);

    /** The link was saved. */
    void onLinkEdited(Link link);

    /** The link was unsaved. */
    void onLinkUpdated(Link link);

    /** The link was unhidden; a list of hidden links drops it. */
    void onLinkRemoved(Link link);

    void onLinkVoted(Link link);

    void showLoginRequired();

    @Override
    default void openSubredditInfo(String subreddit) {
        openSidebar(subreddit);
    }

    @Override
    default void copyPostLink(String url) {
        copyLink(url);
    }

    @Override
    default void reportPost(Link link) {
        reportLink(link);
    }

    @Override
    default void onPostUnhidden(Link link) {
        onLinkRemoved(link);
    }

    @Override
    default void onPostUnsaved(Link link) {
        onLinkUpdated(link);
    }

    @Override
    default void onPostSaved(Link link) {
        onLinkEdited(link);
    }

    @Override
    default void onPostVoted(Link link) {
        onLinkVoted(link);
    }

    @Override
    default void onRedditStatusClicked() {
        showLoginRequired();
    }
}
