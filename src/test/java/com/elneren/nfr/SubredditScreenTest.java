package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.lists.SubredditFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The subreddit screen: posts, about, join/leave, rules, sort, customize; and deep links. */
@RunWith(RobolectricTestRunner.class)
public class SubredditScreenTest {

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
    }

    private static List<Link> links(SubredditFragment fragment) {
        List<Link> links = new ArrayList<>();
        if (fragment != null && fragment.postAdapter != null) {
            for (Object item : fragment.postAdapter.items) {
                if (item instanceof Link) {
                    links.add((Link) item);
                }
            }
        }
        return links;
    }

    private static SubredditActivity open(Intent intent) {
        AppHarness.server();
        intent.setClass(RuntimeEnvironment.getApplication(), SubredditActivity.class);
        SubredditActivity activity = Robolectric.buildActivity(SubredditActivity.class, intent).setup().get();
        AppHarness.settle(() -> activity.subreddit != null && !activity.subredditFragment.isLoading
                && !links(activity.subredditFragment).isEmpty(), 10000);
        return activity;
    }

    @Test
    public void opensFromTheExtraOrALinkWithPostsAboutAndHistory() throws Exception {
        SubredditActivity activity = open(new Intent().putExtra("SUBREDDIT", "androiddev"));
        assertNotNull(activity.subreddit);
        assertEquals("androiddev", activity.subreddit.displayName);
        for (Link link : links(activity.subredditFragment)) {
            assertEquals("androiddev", link.subreddit.toLowerCase());
        }
        assertFalse(links(activity.subredditFragment).isEmpty());
        assertTrue(prefs().getString("LOGGED_OUT_SUBREDDIT_HISTORY", "").contains("androiddev"));

        SubredditActivity linked = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/pics/")));
        assertEquals("pics", linked.subredditName);
        assertEquals("pics", linked.subreddit.displayName);
    }
}
