package app.ui;

import com.elneren.nfr.apis.reddit.things.Link;

/**
 * Actions the host performs for a post row or the names and queries inside it.
 */
public interface PostActionListener {
    void openSubreddit(String name);

    void openUserProfile(String name);

    void openPost(Link post);

    void openComments(Link post);

    void upvotePost(Link post);

    void openSearch(String query);

    void savePost(Link post);

    void hidePost(Link post);

    void sharePost(Link post);

    void onRedditStatusClicked();
}
