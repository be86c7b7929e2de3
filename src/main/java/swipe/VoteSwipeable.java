package swipe;

/**
 * A list row that can be voted on by swiping it (the comment row): it reports the width of its
 * vote icon, animates the vote it received and resets to the idle state.
 */
public interface VoteSwipeable {

    float getUpvoteIconWidth();

    void animateVote();

    void resetUpvote();

    void resetDownvote();
}
