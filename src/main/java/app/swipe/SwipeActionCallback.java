package app.swipe;

/**
 * Swipe handling of the multireddit list: the same swipe-to-vote as SwipeCallback (post rows do not
 * swipe).
 */
public class SwipeActionCallback extends SwipeCallback {
}
