/*
 * Holds the process-wide login state (username, tokens, account, subscriptions and multireddits)
 * behind a lazily created singleton. The vote helpers start a VoteTask with direction 1, 0 or -1.
 * The save methods write lists as JSON strings into SharedPreferences under keys prefixed with the
 * username. saveStoreVisit keeps a newest-first list of visited link ids. isLoggedIn, which only
 * tests username for null, is what the tasks check before running.
 */
package app.network;

import android.content.Context;
import android.content.SharedPreferences;

import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import model.Thing;

import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import accounts.AccountStore;

public final class SessionManager {
    public static SessionManager instance;
    public final ArrayList multis = new ArrayList();
    public String username;
    public String refreshToken;
    public String authToken;
    public List<Subreddit> subscriptions = new ArrayList();
    public Account account;
    public final ArrayList popularSubreddits = new ArrayList();

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    public final void downvote(Thing link) {
        new VoteTask(this, link, -1).execute(new Void[0]);
    }

    public final boolean isLoggedIn() {
        return username != null;
    }

    public final void unvote(Thing link) {
        new VoteTask(this, link, 0).execute(new Void[0]);
    }

    public final void saveMultis(Context context) {
        AbstractCollection multisArray = new json.JsonArray();
        ArrayList multis = this.multis;
        for (int i = 0; i < multis.size(); i++) {
            Multi multi = (Multi) multis.get(i);
            AbstractMap multiObj = new json.JsonObject();
            multiObj.put("name", multi.name);
            multiObj.put("path", multi.path);
            multiObj.put("icon_url", multi.iconUrl);
            multiObj.put("over_18", multi.over18);
            multiObj.put("created", multi.created);
            multiObj.put("created_utc", multi.createdUtc);
            multiObj.put("subreddits", multi.subreddits);
            multisArray.add(multiObj);
        }
        String savingUser = this.username;
        // An empty multis list writes nothing, so any value stored earlier stays in place. The key
        // is the username plus "_multis", so username must be non-null here, or concat throws
        // NullPointerException.
        if (multisArray.size() > 0) {
            SharedPreferences prefs = context.getSharedPreferences("com.elneren.nfr_preferences", 0);
            SharedPreferences.Editor editor = prefs.edit();
            AbstractMap obj = new json.JsonObject();
            obj.put("multis", multisArray);
            String str = json.JsonObject.toJSONString(obj);
            editor.putString(savingUser.concat("_multis"), str);
            // commit writes synchronously on the calling thread, and its boolean result is ignored
            // here.
            editor.commit();
        }
    }

    public final boolean saveSubscriptions(Context context) {
        AbstractCollection subscriptionsArray = new json.JsonArray();
        List<Subreddit> subscriptions = this.subscriptions;
        for (int i = 0; i < subscriptions.size(); i++) {
            Object subJson = subscriptions.get(i).toJsonObject();
            subscriptionsArray.add(subJson);
        }
        String savingUser = this.username;
        // Returns commit's result, or false when there are no subscriptions and nothing is
        // written. Next to the array, the stored object carries a "saved" timestamp in epoch
        // milliseconds.
        if (subscriptionsArray.size() > 0) {
            SharedPreferences prefs = context.getSharedPreferences("com.elneren.nfr_preferences", 0);
            SharedPreferences.Editor editor = prefs.edit();
            AbstractMap obj = new json.JsonObject();
            obj.put("saved", System.currentTimeMillis());
            obj.put("subscriptions", subscriptionsArray);
            String str = json.JsonObject.toJSONString(obj);
            editor.putString(savingUser.concat("_subscriptions"), str);
            return editor.commit();
        }
        return false;
    }

    public final void saveStoreVisit(Context context, Link link) {
        if (isLoggedIn()) {
            String user = this.username;
            String linkId = link.id;
            if (user != null && linkId != null) {
                SharedPreferences prefs = context.getSharedPreferences("com.elneren.nfr_preferences", 0);
                SharedPreferences.Editor editor = prefs.edit();
                String storeVisits = prefs.getString(user + "_STORE_VISITS", null);
                ArrayList storeList = AccountStore.decode(storeVisits);
                // Keeps ids newest first without duplicates. With [b, a] stored, visiting a
                // removes it and reinserts it at index 0, giving [a, b]. remove(Object) drops only
                // the first match.
                if (storeList != null) {
                    storeList.remove(linkId);
                    storeList.add(0, linkId);
                    int length = storeList.size();
                    // Caps the list at 100: with 101 ids, subList(100, 101).clear() drops the
                    // oldest one.
                    if (length > 100) {
                        storeList.subList(100, length).clear();
                    }
                } else {
                    // When AccountStore.decode yields null, a new list starts with just this id.
                    storeList = new ArrayList();
                    storeList.add(linkId);
                }
                String savedValue = AccountStore.encode(storeList);
                editor.putString(user + "_STORE_VISITS", savedValue);
                editor.commit();
            }
        }
    }

    public final void upvote(Thing link) {
        new VoteTask(this, link, 1).execute(new Void[0]);
    }
}
