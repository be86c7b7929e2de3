/*
 * Adds or removes a friend for the logged-in user on a background thread. Adding sends a PUT whose
 * JSON body holds the name; removing sends a DELETE. Both go to /api/v1/me/friends/ followed by
 * the name. onPreExecute cancels the task when no user is logged in.
 */
package app.network;

import android.os.AsyncTask;

import app.errors.ApiException;

import java.util.AbstractMap;
import java.util.LinkedList;

public final class FriendTask extends AsyncTask {
    public final SessionManager session;
    public final String friendName;
    public final boolean add;

    public FriendTask(SessionManager session, String friendName, boolean add) {
        this.session = session;
        this.friendName = friendName;
        this.add = add;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        String friendName = this.friendName;
        boolean add = this.add;
        try {
            if (add) {
                LinkedList arrayList = RedditApi.comments;
                AbstractMap jSONObject = new json.JsonObject();
                jSONObject.put("name", friendName);
                String payload = json.JsonObject.toJSONString(jSONObject);
                try {
                    RedditApi.putJson(payload, "/api/v1/me/friends/" + friendName, 0);
                } catch (ApiException e) {
                    return false;
                }
            } else {
                LinkedList arrayList = RedditApi.comments;
                try {
                    // The removal passes the name both in the path and as the id query parameter.
                    RedditApi.sendDelete(0, "/api/v1/me/friends/" + friendName + "?id=" + friendName);
                } catch (ApiException e2) {
                    return false;
                }
            }
        } catch (Exception e3) {
            return false;
        }
        // API and other failures return false; otherwise the result is true.
        return true;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        // Cancelling here keeps doInBackground from running, so neither request is sent.
        if (!session.isLoggedIn()) {
            cancel(true);
        }
    }
}
