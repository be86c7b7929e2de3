package app.ui;

import android.content.Context;
import android.util.Log;
import android.view.View;

import app.actions.ReviewFlowListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.review.b_2;
import com.elneren.nfr.activities.SubscriptionActivity;
import playerrors.PlayStoreMissingException;
import reviewclient.ReviewServiceClient;
import serviceconnection.PendingSourceListener;
import serviceconnection.ServiceConnectionManager;
import serviceconnection.ServiceTask;
import servicelog.ServiceLogger;

/**
 * Click handler for the thank-you sheet. Action 0 requests the in-app review, and every other
 * value takes the close branch. In both cases the fragment's callbacks must be a
 * SubscriptionActivity, or the cast throws ClassCastException.
 */
public final class ThanksButtonListener implements View.OnClickListener {
    public final ThanksForSubscribingFragment fragment;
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
                // Falls back to the activity itself when getApplicationContext() returns null.
                Context context = applicationContext == null ? activity : applicationContext;
                // request the in-app review flow
                b_2 manager = new b_2(new ReviewServiceClient(context));
                ReviewServiceClient client = manager.a;
                ServiceLogger logger = ReviewServiceClient.logger;
                logger.log("requestInAppReview (%s)", new Object[]{client.packageName});
                Task task;
                // With no service connection the task is created already failed with
                // PlayStoreMissingException. The review listener below is still attached and
                // receives that failure.
                if (client.service == null) {
                    if (Log.isLoggable("PlayCore", Log.ERROR)) {
                        Log.e("PlayCore", ServiceLogger.format(logger.prefix,
                                "Play Store app is either not installed or not the official version", new Object[0]));
                    }
                    task = Tasks.forException(new PlayStoreMissingException());
                } else {
                    TaskCompletionSource source = new TaskCompletionSource<>();
                    ServiceConnectionManager connection = client.service;
                    ServiceTask requestTask = new ServiceTask(client, source, source, 2);
                    // The source joins pendingSources and gets its completion listener under the
                    // lock before the request is posted. This keeps the pending list and
                    // completion handling consistent.
                    synchronized (connection.lock) {
                        connection.pendingSources.add(source);
                        source.getTask().addOnCompleteListener(new PendingSourceListener(connection, source, 0));
                    }
                    synchronized (connection.lock) {
                        // getAndIncrement returns the previous count and increments it either way.
                        // For example, 0 becomes 1 on the first request and logs nothing, while a
                        // later request sees 1 and logs that it is already connected.
                        if (connection.bindCount.getAndIncrement() > 0) {
                            ServiceLogger connectionLogger = connection.logger;
                            if (Log.isLoggable("PlayCore", Log.DEBUG)) {
                                Log.d("PlayCore", ServiceLogger.format(connectionLogger.prefix,
                                        "Already connected to the service.", new Object[0]));
                            }
                        }
                    }
                    connection.getHandler().post(new ServiceTask(connection, source, requestTask, 0));
                    task = source.getTask();
                }
                // launch review flow and dismiss the fragment
                task.addOnCompleteListener(new ReviewFlowListener(activity, manager));
                fragment.i0();
                break;
            }
            default: // Close
                ((SubscriptionActivity) fragment.callbacks).finish();
                fragment.i0();
                break;
        }
    }
}
