// Stand-in for Play Core in-app review (com.google.android.play.core.review): no Play services here.
package com.google.android.play.core.review;

/**
 * Stand-in for the token that allows one review flow to be launched.
 */
public class ReviewInfo {
}
