/*
 * Runs one of two account calls off the main thread, chosen by mode, and only for a logged-in
 * user, since onPreExecute cancels otherwise. Mode 0 fetches an App Check token, blocks until it
 * arrives, then sends value as token with a refresh_token hint through
 * RedditApi.requestAccessToken. Any other mode posts value as links to /api/store_visits. The
 * failures caught here are dropped, so mode 0 yields null and the other mode yields true.
 */
package app.network;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import app.errors.ApiException;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.concurrent.ExecutionException;

public final class AccountMaintenanceTask extends AsyncTask {
    public final int mode;
    public final SessionManager session;
    public final String value;

    public AccountMaintenanceTask(SessionManager session, String value, int mode) {
        this.mode = mode;
        this.session = session;
        this.value = value;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        switch (mode) {
            case 0: {
                Void[] voids = (Void[]) params;
                String refreshToken = value;
                LinkedList targets = RedditApi.comments;
                // The caller clears the session right after starting this task, so only the token
                // handed in is checked here.
                if (refreshToken == null) {
                    return null;
                }
                // Tasks.await blocks this background thread until the token task finishes. A
                // failed or interrupted wait returns null without sending anything. Only
                // ExecutionException and InterruptedException are caught.
                Task task = appcheck.AppCheckClient.getInstance().fetchToken();
                try {
                    String refreshToken2 = refreshToken;
                    String authToken = ((appcheck.AppCheckResult) Tasks.await(task)).token;
                    ArrayList<Pair<String, String>> pairArray = new ArrayList<>();
                    Pair<String, String> pair1 = new Pair<>("token", refreshToken2);
                    Pair<String, String> pair2 = new Pair<>("token_type_hint", "refresh_token");
                    pairArray.add(pair1);
                    pairArray.add(pair2);
                    RedditApi.requestAccessToken("https://revoketoken.example", authToken, pairArray);
                    return null;
                } catch (ExecutionException | InterruptedException e) {
                    return null;
                }
            }
            default: {
                Void[] voids = (Void[]) params;
                try {
                    String storeVisits = value;
                    LinkedList arrayList = RedditApi.comments;
                    ArrayList<Pair<String, String>> pairArray = new ArrayList<>();
                    Pair<String, String> pair1 = new Pair<>("links", storeVisits);
                    Pair<String, String> pair2 = new Pair<>("api_type", "json");
                    pairArray.add(pair1);
                    pairArray.add(pair2);
                    // ApiException from the post and any other exception are both discarded, so
                    // the result is true whether or not the post succeeded.
                    try {
                        RedditApi.postJson("/api/store_visits", 0, pairArray);
                    } catch (ApiException e2) {
                    }
                } catch (Exception e3) {
                }
                return true;
            }
        }
    }

    @Override
    public final void onPreExecute() {
        switch (mode) {
            case 0:
                super.onPreExecute();
                // Mode 0 checks the singleton rather than the session field. Cancelling before the
                // work starts keeps doInBackground from running, and AsyncTask then calls
                // onCancelled instead of onPostExecute.
                if (!SessionManager.getInstance().isLoggedIn()) {
                    cancel(true);
                }
                return;
            default:
                super.onPreExecute();
                if (!session.isLoggedIn()) {
                    cancel(true);
                }
                return;
        }
    }
}
