/*
 * Completion listener for a Play in-app review request. When the request task succeeds, it
 * launches the review flow on the subscription activity with the returned ReviewInfo. It then
 * attaches a SubscriptionFinishListener to the flow's completion. A failed request launches no
 * flow and attaches no finish listener.
 */
package app.actions;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.elneren.nfr.activities.SubscriptionActivity;

public final class ReviewFlowListener implements OnCompleteListener {
   private final SubscriptionActivity activity;
   private final ReviewManager reviewManager;

   public ReviewFlowListener(SubscriptionActivity activity, ReviewManager reviewManager) {
      this.activity = activity;
      this.reviewManager = reviewManager;
   }

   @Override
   public void onComplete(Task task) {
      final SubscriptionActivity activity = this.activity;

      if (task.isSuccessful()) {
         final ReviewInfo reviewInfo = (ReviewInfo) task.getResult();
         // The ReviewInfo comes from this listener's own task, so the flow only starts after the
         // request has finished.
         this.reviewManager.launchReviewFlow(activity, reviewInfo)
               .addOnCompleteListener(new SubscriptionFinishListener(activity));
      }
   }
}
