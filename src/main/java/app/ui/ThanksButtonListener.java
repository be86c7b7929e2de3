/*
 * Handles the two buttons of ThanksForSubscribingFragment. Code 0 requests the Play in-app review
 * flow and hands the result to ReviewFlowListener. Any other code finishes the host activity. Both
 * paths dismiss the sheet and cast the fragment's callbacks to SubscriptionActivity, so that is
 * the only host that works.
 */
package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.actions.ReviewFlowListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

public final class ThanksButtonListener implements View.OnClickListener {
    public final ThanksForSubscribingFragment fragment;
    /**
     * 0 means review; any other value closes.
     */
    public final int action;

    public ThanksButtonListener(ThanksForSubscribingFragment fragment, int action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(View v) {
        switch (action) {
            case 0: { // Review
                SubscriptionActivity activity = ((SubscriptionActivity) fragment.callbacks);
                Context applicationContext = activity.getApplicationContext();
                // Uses the application context when one exists and falls back to the activity
                // otherwise.
                Context context = applicationContext == null ? activity : applicationContext;
                // request the in-app review flow
                ReviewManager manager = ReviewManagerFactory.create(context);
                Task task = manager.requestReviewFlow();
                // launch review flow and dismiss the fragment
                task.addOnCompleteListener(new ReviewFlowListener(activity, manager));
                // Dismisses right away, without waiting for the review request to complete.
                fragment.dismiss();
                break;
            }
            default: // Close
                ((SubscriptionActivity) fragment.callbacks).finish();
                fragment.dismiss();
                break;
        }
    }
}
