package controllers;

import app.swipe.SwipeCallback;

/**
 * Swipe handling of the profile page list: the same swipe-to-vote as SwipeCallback (comment rows
 * vote, other rows do not swipe).
 */
public class SwipeController extends SwipeCallback {
}
