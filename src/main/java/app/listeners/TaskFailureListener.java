package app.listeners;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;

/**
 * Logs a failed App Check token task. The waiting caller sees the failure itself through
 * Tasks.await, so nothing else is done here.
 */
public final class TaskFailureListener implements OnFailureListener {
    public final int kind;
    public final Object owner;

    public TaskFailureListener() {
        this(0, null);
    }

    public TaskFailureListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onFailure(Exception e) {
        Log.w("TaskFailureListener", "App Check token request failed", e);
    }
}
