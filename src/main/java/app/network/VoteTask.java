/*
 * Sends a vote for a Thing on a background thread, posting the Thing's name as id, the direction
 * as dir (1, 0 or -1 from the SessionManager helpers) and api_type json to /api/vote. ApiException
 * is ignored, and the task returns null whenever it completes, so callers get no sign of a failed
 * vote.
 */
package app.network;

import android.os.AsyncTask;
import android.util.Pair;

import app.errors.ApiException;

import model.Thing;

import java.util.ArrayList;
import java.util.LinkedList;

public final class VoteTask extends AsyncTask {
    public final SessionManager session;
    public final Thing link;
    public final int direction;

    public VoteTask(SessionManager session, Thing link, int direction) {
        this.session = session;
        this.link = link;
        this.direction = direction;
    }

    @Override
    public final Object doInBackground(Object[] params) {
        Void[] voids = (Void[]) params;
        // The vote uses link.name, not link.id, as its target.
        String linkId = link.name;
        String dir = String.valueOf(direction);
        LinkedList targets = RedditApi.comments;
        ArrayList<Pair<String, String>> pairArray = new ArrayList<>();
        Pair<String, String> pair1 = new Pair<>("id", linkId);
        Pair<String, String> pair2 = new Pair<>("dir", dir);
        Pair<String, String> pair3 = new Pair<>("api_type", "json");
        pairArray.add(pair1);
        pairArray.add(pair2);
        pairArray.add(pair3);
        try {
            RedditApi.postJson("/api/vote", 0, pairArray);
        } catch (ApiException ignored) {
        }
        return null;
    }

    @Override
    public final void onPreExecute() {
        super.onPreExecute();
        session.isLoggedIn();
    }
}
