/*
 * Sends a delete request for the stored item id on a background thread and reports the outcome as
 * a Boolean. The result is true only when the user is logged in and postJson to /api/del returns
 * without throwing. Being logged out, an ApiException or any other exception gives false.
 */
package app.reddit.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import app.network.RedditApi;
import app.network.SessionManager;

import app.errors.ApiException;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class DeleteItemTask extends AsyncTask<Void, Void, Boolean> {

    public final String itemId;

    public DeleteItemTask(String itemId) {
        this.itemId = itemId;
    }

    @Override
    public final Boolean doInBackground(Void... unused) {
        if (SessionManager.getInstance().isLoggedIn()) {
            try {
                String id = itemId;
                LinkedList requestQueue = RedditApi.comments;
                ArrayList<Pair<String, String>> params = new ArrayList<>();
                // The item id is sent as the request's single parameter, named id.
                params.add(new Pair<String, String>("id", id));
                try {
                    RedditApi.postJson("/api/del", 0, params);
                    return true;
                } catch (ApiException unused2) {
                    return false;
                }
            } catch (Exception e) {
                return false;
            }
        } else {
            return false;
        }
    }
}
