package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The comments screen: opening a thread, its tree from the stand-in, menus and results. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    private static CommentsActivity open(Intent intent) {
        AppHarness.server();
        intent.setClass(RuntimeEnvironment.getApplication(), CommentsActivity.class);
        CommentsActivity activity = Robolectric.buildActivity(CommentsActivity.class, intent).setup().get();
        AppHarness.settle(() -> loaded(activity), 10000);
        return activity;
    }

    private static boolean loaded(CommentsActivity activity) {
        return activity.link != null && activity.commentsFragment != null && activity.commentsFragment.adapter != null
                && !activity.commentsFragment.adapter.comments.isEmpty();
    }

    @Test
    public void threadOpensByIdAndByLink() {
        CommentsActivity byId = open(new Intent().putExtra("THREAD_ID", "t3_askq1"));
        assertTrue(loaded(byId));
        assertEquals("askq1", byId.link.id);
        CommentsActivity byLink = open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.reddit.com/r/AskAnything/comments/askq1/x/")));
        assertTrue(loaded(byLink));
        CommentsActivity withLink = open(new Intent().putExtra("LINK", byId.link));
        assertTrue(loaded(withLink));
        assertTrue(withLink.commentsFragment.adapter.comments.get(0) instanceof Comment);
    }
}
