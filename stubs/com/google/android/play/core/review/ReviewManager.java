// Stand-in for Play Core in-app review (com.google.android.play.core.review): no Play services here.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;

/**
 * Stand-in for the in-app review manager: requests and launches the review flow.
 */
public interface ReviewManager {
    Task<ReviewInfo> requestReviewFlow();

    Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo);
}
