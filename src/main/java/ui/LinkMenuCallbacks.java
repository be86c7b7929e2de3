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
    default void openUserProfile(String url) {
        copyLink(url);
    }

    @Override
    default void openComments(Link link) {
        reportLink(link);
    }

    @Override
    default void upvotePost(Link link) {
        onLinkRemoved(link);
    }

    @Override
    default void hidePost(Link link) {
        onLinkUpdated(link);
    }

    @Override
    default void sharePost(Link link) {
        onLinkEdited(link);
    }

    @Override
    default void savePost(Link link) {
        onLinkVoted(link);
    }

    @Override
    default void onRedditStatusClicked() {
        showLoginRequired();
    }
}
