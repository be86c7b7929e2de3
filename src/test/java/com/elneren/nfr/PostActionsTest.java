package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.material.navigation.NavigationView;

import accounts.AccountStore;
import app.network.RedditApi;
import app.network.SessionManager;
import app.post.holder.PostViewHolder2;
import app.ui.LinkContextMenuFragment;
import app.ui.dialogs.ReportThingDialogFragment;
import app.ui.lists.SubredditFragment;

import java.util.Collections;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Actions on the rows of the main feed, as a signed-in user: votes, save, hide, the link menu, report, opening. */
@RunWith(RobolectricTestRunner.class)
public class PostActionsTest {
    private MainActivity main;
    private SubredditFragment fragment;

    private PostViewHolder2 start(boolean signedIn, String id) throws Exception {
        if (signedIn) {
            SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.elneren.nfr_preferences", 0);
            String[] tokens = AppHarness.signIn("quietfox");
            prefs.edit().putString("KEY_ACCOUNTS_LIST", AccountStore.encode(Collections.singletonList("quietfox")))
                    .putString("quietfox_accesstoken", tokens[0]).putString("quietfox_refreshtoken", tokens[1]).commit();
        } else {
            SessionManager.instance = null; // a fresh start, as no earlier test in this process signed in
        }
        main = (MainActivity) AppHarness.launch();
        AppHarness.settle(() -> (fragment = main.pagerAdapter.findFirstFragment()) != null && !fragment.isLoading
                && fragment.postAdapter.getItemCount() > 2, 10000);
        return holder(id);
    }

    /** The row of the post with this id, scrolled into view. */
    private PostViewHolder2 holder(String id) {
        int position = 0;
        while (!(fragment.postAdapter.items.get(position) instanceof Link
                && ((Link) fragment.postAdapter.items.get(position)).id.equals(id))) {
            position++;
        }
        fragment.recyclerView.scrollToPosition(position);
        fragment.recyclerView.measure(0, 0);
        fragment.recyclerView.layout(0, 0, 720, 4000);
        RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(position);
        return (PostViewHolder2) holder;
    }

    private static Link server(Link link) {
        return RedditApi.getLinkById(link.name);
    }

    private static <T> void await(Supplier<T> value, T expected) {
        AppHarness.settle(() -> expected == null ? value.get() == null : expected.equals(value.get()), 10000);
        assertEquals(expected, value.get());
    }

    private NavigationView linkMenu(PostViewHolder2 row) {
        row.overflowButton.performClick();
        AppHarness.settle(() -> false, 300);
        LinkContextMenuFragment menu = (LinkContextMenuFragment) main.getSupportFragmentManager()
                .findFragmentByTag("link_context_menu_fragment");
        return menu.getView().findViewById(R.id.navigation_view);
    }

    @Test
    public void votingFromTheRowChangesTheScoreOnTheServer() throws Exception {
        PostViewHolder2 row = start(true, "askq1");
        Link link = row.post;
        int score = server(link).score;
        row.itemView.findViewById(R.id.btn_upvote).performClick();
        await(() -> server(link).likes, Boolean.TRUE);
        assertEquals(score + 1, server(link).score);
        row.itemView.findViewById(R.id.btn_downvote).performClick();
        await(() -> server(link).likes, Boolean.FALSE);
        row.itemView.findViewById(R.id.btn_downvote).performClick();
        await(() -> server(link).likes, null);
        assertEquals(score, server(link).score);
    }

    @Test
    public void savingFromTheRowAndHidingFromTheLinkMenu() throws Exception {
        PostViewHolder2 row = start(true, "img1");
        Link link = row.post;
        row.itemView.findViewById(R.id.btn_save).performClick();
        await(() -> server(link).saved, true);
        assertTrue(link.saved);

        linkMenu(row).getMenu().performIdentifierAction(R.id.action_hide, 0);
        await(() -> server(link).hidden, true);
        assertFalse(fragment.postAdapter.items.contains(link));
    }

    @Test
    public void linkMenuVotesSavesAndReports() throws Exception {
        PostViewHolder2 row = start(true, "gal1");
        Link link = row.post;
        linkMenu(row).getMenu().performIdentifierAction(R.id.action_downvote, 0);
        await(() -> server(link).likes, Boolean.FALSE);
        assertEquals(Boolean.FALSE, holder("gal1").post.likes);
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_upvote, 0);
        await(() -> server(link).likes, Boolean.TRUE);
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_save, 0);
        await(() -> server(link).saved, true);

        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_report, 0);
        AppHarness.settle(() -> false, 300);
        ReportThingDialogFragment report = (ReportThingDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("report_thing_dialog_fragment");
        assertEquals(link.name, report.fullName);
        AlertDialog dialog = (AlertDialog) report.getDialog();
        dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
        AppHarness.settle(() -> false, 200);
        assertEquals(main.getString(R.string.report_reason_required), ShadowToast.getTextOfLatestToast());
        linkMenu(holder("gal1")).getMenu().performIdentifierAction(R.id.action_report, 0);
        AppHarness.settle(() -> false, 300);
        report = (ReportThingDialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("report_thing_dialog_fragment");
        ((EditText) report.content.findViewById(R.id.edit_text)).setText("spam");
        ((AlertDialog) report.getDialog()).getButton(Dialog.BUTTON_POSITIVE).performClick();
        await(() -> reports(link), 1);
    }

    private static int reports(Link link) {
        try {
            java.util.Map listing = RedditApi.getJson(0, "/by_id/" + link.name + ".json");
            java.util.Map child = (java.util.Map) ((java.util.List) ((java.util.Map) listing.get("data")).get("children")).get(0);
            return ((Number) ((java.util.Map) child.get("data")).get("num_reports")).intValue();
        } catch (Exception e) {
            return -1;
        }
    }

    @Test
    public void tappingTheRowOpensCommentsAndTheReturnedLinkIsPutBack() throws Exception {
        PostViewHolder2 row = start(true, "vid1");
        Link link = row.post;
        row.itemView.performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CommentsActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1001, started.requestCode);
        Link passed = started.intent.getParcelableExtra("LINK");
        assertEquals(link.name, passed.name);

        passed.hidden = true;
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("LINK", passed));
        AppHarness.settle(() -> false, 200);
        for (Object item : fragment.postAdapter.items) {
            assertFalse(item instanceof Link && ((Link) item).name.equals(link.name));
        }
    }

    @Test
    public void imageAuthorAndLongPressOpenTheirScreens() throws Exception {
        PostViewHolder2 row = start(true, "f05");
        row.imageContainer.performClick();
        Intent image = shadowOf(main).getNextStartedActivity();
        assertEquals(ViewImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(row.post.url, image.getStringExtra("IMAGE_URL"));
        row.chipAuthor.performClick();
        Intent author = shadowOf(main).getNextStartedActivity();
        assertEquals(ProfileActivity.class.getName(), author.getComponent().getClassName());
        assertEquals("marbleowl", author.getStringExtra("USER"));
        row.itemView.performLongClick();
        AppHarness.settle(() -> false, 300);
        assertNotNull(main.getSupportFragmentManager().findFragmentByTag("fragment_link_preview"));
    }

    @Test
    public void loggedOutVoteAndSaveLeaveThePostAlone() throws Exception {
        PostViewHolder2 row = start(false, "askq1");
        Link link = row.post;
        row.itemView.findViewById(R.id.btn_upvote).performClick();
        AppHarness.settle(() -> false, 300);
        assertNull(link.likes);
        row.saveButton.performClick();
        assertFalse(link.saved);
    }
}
