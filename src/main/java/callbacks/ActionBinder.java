package callbacks;

import com.elneren.nfr.apis.reddit.things.Link;

/**
 * Callbacks of a post row (LinkAdapter, ThingsAdapter and the post view holders). The rows call
 * these under several names; the default methods map those names onto the five actions.
 */
public interface ActionBinder {

    /** The awards chip was tapped. */
    void showAwards(Link link);

    /** The overflow button was tapped. */
    void showLinkContextMenu(Link link);

    /** The row or its image was long-pressed. */
    void showLinkPreview(Link link);

    /** The row was tapped: open the post's comments. */
    void openLink(Link link);

    /** An action needs a signed-in user. */
    void showLoginRequired();

    default void upvote(Link link) {
        openLink(link);
    }

    default void downvote(Link link) {
        showAwards(link);
    }

    default void onSecondaryAction(Link link) {
        showAwards(link);
    }

    default void showMenu(Link link) {
        showLinkPreview(link);
    }

    default void onLoginRequired() {
        showLoginRequired();
    }
}
