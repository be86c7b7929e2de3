package runnables;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Kind 1: after an account was removed, starts the app again from its launcher screen so that it
 * loads the remaining account.
 */
public final class ContextRunnable implements Runnable {

    public final int kind;
    public final Context context;

    public ContextRunnable(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            return;
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(intent);
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
