package tasks;

import android.content.Context;

import com.elneren.nfr.apis.reddit.things.Multi;

import java.util.ArrayList;

import app.network.SessionManager;
import app.reddit.tasks.MultiListTask;

/**
 * Reloads the signed-in user's multireddits and stores them in the session and its preferences.
 * The owner (kind 1: the subreddit search sheet) is kept for the caller's reference only.
 */
public final class MultiredditsRefreshTask extends MultiListTask {

    public final Object owner;
    public final Context context;
    public final int kind;

    public MultiredditsRefreshTask(Object owner, Context context, int kind) {
        this.owner = owner;
        this.context = context;
        this.kind = kind;
    }

    @Override
    protected void onPostExecute(ArrayList<Multi> multis) {
        // A failed load keeps the multireddits known so far.
        if (multis == null) {
            return;
        }
        SessionManager session = SessionManager.getInstance();
        session.multis.clear();
        session.multis.addAll(multis);
        if (context != null && session.isLoggedIn()) {
            session.saveMultis(context);
        }
    }
}
