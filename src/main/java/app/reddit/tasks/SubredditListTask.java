/*
 * Loads every subreddit the logged-in user subscribes to, in pages of up to 100, and wraps each
 * one as a Subreddit in the background. fetchSubredditPage appends each page's child data objects
 * to the shared subredditList field and calls itself with the page's after cursor until none comes
 * back. doInBackground starts that chain with no cursor. A logged-out user gets an empty list,
 * while a page that fails makes the whole result null.
 */
package app.reddit.tasks;

import android.os.AsyncTask;

import app.network.RedditApi;
import app.network.SessionManager;

import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.errors.ApiException;

import json.JsonArray;
import json.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class SubredditListTask extends AsyncTask<Void, Void, ArrayList<Subreddit>> {
    /**
     * This list is never cleared here, so each fetchSubredditPage call on the same instance adds
     * to what earlier pages already put in.
     */
    public final JsonArray subredditList = new JsonArray();

    // Collects every page by following the "after" cursor until none is left.
    public final JsonArray fetchSubredditPage(final String after) {
        LinkedList requestQueue = RedditApi.comments;
        AbstractMap object = null;
        try {
            if (after != null) {
                object = RedditApi.getJson(0, "/subreddits/mine.json?limit=100&after=".concat(after));
            } else {
                object = RedditApi.getJson(0, "/subreddits/mine.json?limit=100");
            }
        } catch (ApiException unused) {
            return null;
        }
        // A null response ends the chain with null, even when earlier pages were already added to
        // subredditList.
        if (object == null) {
            return null;
        }

        try {
            String afterCode = null;
            if (object != null) {
                JsonObject data = (JsonObject) object.get("data");
                if (data != null) {
                    // A missing data object leaves afterCode null, which ends the chain with what
                    // has been collected so far.
                    afterCode = (String) data.get("after");
                    JsonArray children = (JsonArray) data.get("children");
                    if (children != null) {
                        Iterator itr = children.iterator();
                        while (itr.hasNext()) {
                            subredditList.add((JsonObject) ((JsonObject) itr.next()).get("data"));
                        }
                    }
                }
            }

            if (afterCode != null) {
                // Each page adds one level of recursion: for example, 350 subscriptions take pages
                // of 100, 100, 100 and 50, so four requests and three recursive calls.
                return fetchSubredditPage(afterCode);
            }
            return subredditList;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public final ArrayList<Subreddit> doInBackground(Void... unused) {
        try {
            JsonArray subscribedList = null;
            if (SessionManager.getInstance().isLoggedIn()) {
                subscribedList = fetchSubredditPage(null);
                if (subscribedList == null) {
                    return null;
                }
            }

            ArrayList<Subreddit> ret = new ArrayList<Subreddit>();
            if (subscribedList != null && subscribedList.size() > 0) {
                Iterator itr = subscribedList.iterator();
                while (itr.hasNext()) {
                    ret.add(new Subreddit((JsonObject) itr.next()));
                }
            }
            return ret;
        } catch (Exception unused2) {
            return null;
        }
    }
}
