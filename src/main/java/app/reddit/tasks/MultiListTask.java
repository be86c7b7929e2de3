package app.reddit.tasks;

import android.os.AsyncTask;

import app.network.RedditApi;
import app.network.SessionManager;

import com.elneren.nfr.apis.reddit.things.Multi;

import app.errors.ApiException;

import json.JsonArray;
import json.JsonObject;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;

public abstract class MultiListTask extends AsyncTask<Void, Void, ArrayList<Multi>> {

    @Override
    public final ArrayList<Multi> doInBackground(Void... unused) {
        try {
            JsonArray multiList = null;
            if (SessionManager.getInstance().isLoggedIn()) {
                try {
                    AbstractMap object = null;
                    try {
                        // Only one request is made, so only what the first response returns is
                        // listed.
                        object = RedditApi.getJson(0, "/api/multi/mine.json?limit=100");
                    } catch (ApiException unused2) {
                        return null;
                    }
                    // A failed request gives no object; an account with no multis an empty array.
                    if (object == null) {
                        return null;
                    }
                    multiList = (JsonArray) object.get("array");
                } catch (Exception unused3) {
                }
            }
            // Logged out and an account with no multis both give the same empty
            // list.
            ArrayList<Multi> ret = new ArrayList<Multi>();
            if (multiList != null && multiList.size() > 0) {
                Iterator itr = multiList.iterator();
                while (itr.hasNext()) {
                    // Every child must be an object with a "data" object; any other shape lands in
                    // the catch below.
                    ret.add(new Multi((JsonObject) ((JsonObject) itr.next()).get("data")));
                }
            }
            return ret;
        } catch (Exception unused4) {
            // null is returned when the request fails or reading or wrapping the entries throws.
            return null;
        }
    }
}
