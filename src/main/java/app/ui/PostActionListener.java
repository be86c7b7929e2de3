package app.ui;

import com.elneren.nfr.apis.reddit.things.Link;

/**
 * Actions the host performs for a post row or the names and queries inside it.
 * Every method has a default so each host overrides only what it handles; the defaults hand the
 * action on to the host's named callbacks below (hosts name them differently).
 */
public interface PostActionListener {
    default void openSubreddit(String name) { }

    /** Copies the link (the link sheet passes link.url). */
    default void copyPostLink(String url) { copyLink(url); }

    default void openPost(Link post) { onLinkUpdated(post); }

    /** Reports the post. */
    default void reportPost(Link post) { reportLink(post); }

    /** The post was unhidden. */
    default void onPostUnhidden(Link post) { onLinkHidden(post); }

    default void openSearch(String query) { }

    /** The post's vote changed. */
    default void onPostVoted(Link post) { onLinkVoted(post); }

    default void onPostUnsaved(Link post) { onLinkUpdated(post); }

    default void onPostSaved(Link post) { onLinkUpdated(post); }

    /** An action needs a signed-in account. */
    default void onRedditStatusClicked() { showLoginRequired(); }

    /** Shows the subreddit's sidebar. */
    default void openSubredditInfo(String name) { openSidebar(name); }

    default void onLinkClicked(Link link) { }

    default void removePost(Link link) { }

    default void openSidebar(String name) { }

    default void showLoginRequired() { }

    default void copyLink(String url) { }

    default void reportLink(Link link) { }

    default void onLinkHidden(Link link) { removePost(link); }

    default void onLinkRemoved(Link link) { removePost(link); }

    default void onLinkVoted(Link link) { onLinkUpdated(link); }

    default void onLinkEdited(Link link) { onLinkUpdated(link); }

    default void onLinkUpdated(Link link) { }
}
