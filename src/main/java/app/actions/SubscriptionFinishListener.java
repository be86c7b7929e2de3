/*
 * Closes SubscriptionActivity when the Google Play services Task it is attached to completes,
 * whether that task succeeded or failed.
 */
package app.actions;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.elneren.nfr.activities.SubscriptionActivity;

public final class SubscriptionFinishListener implements OnCompleteListener {

    public final SubscriptionActivity activity;

    public SubscriptionFinishListener(SubscriptionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onComplete(Task task) {
        activity.finish();
    }
}
