/*
 * Drives MainActivity under Robolectric and checks the subreddit feed against lists fetched
 * directly with RedditApi.getLinks. Each test launches the app in setUp, waits in page() until the
 * first SubredditFragment has stopped loading and holds at least one Link, then acts through
 * scrolling, the subreddit menu sheet or the preferences. links() reduces the adapter's mixed
 * items to Link rows, so comparisons ignore other row kinds. assertFooterFits lays one row out at
 * a given width and checks the footer texts by their absolute left edges.
 */
package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;

import app.network.RedditApi;
import app.post.holder.ClassicPostViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.ui.lists.SubredditFragment;
import app.util.FilterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The main screen's feed: front page from the stand-in, paging, sort, filters and row layouts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    /**
     * A fresh activity per test, set in setUp and shared by page() and subredditMenu().
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) AppHarness.launch();
    }

    private SubredditFragment page() {
        // A one-element array lets the settle lambda store the fragment it finds, because a lambda
        // can only capture effectively final locals.
        SubredditFragment[] fragment = new SubredditFragment[1];
        // Polls, with a 10000 ms limit passed to AppHarness.settle, until the pager has a fragment
        // that is not loading and shows at least one link.
        AppHarness.settle(() -> (fragment[0] = main.pagerAdapter.findFirstFragment()) != null
                && !fragment[0].isLoading && !links(fragment[0]).isEmpty(), 10000);
        return fragment[0];
    }

    private static List<Link> links(SubredditFragment fragment) {
        List<Link> links = new ArrayList<>();
        // A null fragment or adapter yields an empty list, so page()'s condition stays false
        // instead of throwing while the screen is still being built.
        if (fragment != null && fragment.postAdapter != null) {
            // The adapter can hold entries that are not Links; only Link instances are kept, in
            // adapter order.
            for (Object item : fragment.postAdapter.items) {
                if (item instanceof Link) {
                    links.add((Link) item);
                }
            }
        }
        return links;
    }

    private static List<String> titles(List<Link> links) {
        List<String> titles = new ArrayList<>();
        for (Link link : links) {
            titles.add(link.title);
        }
        return titles;
    }

    /** Picks itemId in the subreddit menu sheet that the bottom bar's menu button opens. */
    private void subredditMenu(int itemId) {
        // A condition that is never true makes settle just let time pass: 1100 ms before the
        // click, then 200 ms for the sheet to appear and 200 ms after the action.
        AppHarness.settle(() -> false, 1100);
        main.findViewById(R.id.button_menu).performClick();
        AppHarness.settle(() -> false, 200);
        // The sheet is found by its fragment tag; if it has not been added yet, findFragmentByTag
        // returns null and this line throws.
        NavigationView navigation = main.getSupportFragmentManager().findFragmentByTag("subreddit_menu_fragment")
                .getView().findViewById(R.id.navigation_view);
        navigation.getMenu().performIdentifierAction(itemId, 0);
        AppHarness.settle(() -> false, 200);
    }

    @Test
    public void frontPageShowsAndScrollingLoadsTheNextPage() throws Exception {
        SubredditFragment fragment = page();
        List<Link> shown = links(fragment);
        // The same hot front page, 50 items, fetched directly; only the first titles are compared,
        // not the whole list.
        List<Link> server = RedditApi.getLinks(50, "frontpage", "hot", null, null);
        assertEquals(server.get(0).title, shown.get(0).title);
        int firstPage = shown.size();

        RecyclerView list = fragment.recyclerView;
        // Scrolling to the last adapter position is what asks for the next page; the wait ends
        // once more links are held than after the first load and loading has stopped.
        list.scrollToPosition(fragment.postAdapter.getItemCount() - 1);
        AppHarness.settle(() -> links(fragment).size() > firstPage && !fragment.isLoading, 10000);
        assertTrue(links(fragment).size() > firstPage);
    }

    @Test
    public void topOfTheWeekReloadsInTheServersOrder() throws Exception {
        page();
        // The sort is chosen in two popups: first Top, then the week range.
        subredditMenu(R.id.action_sort);
        AppHarness.popupItem(R.id.sort_top);
        AppHarness.settle(() -> false, 200);
        AppHarness.popupItem(R.id.sort_top_week);
        // page() waits again, this time for the reloaded list.
        SubredditFragment fragment = page();
        List<String> expected = new ArrayList<>();
        // Expected is the server's top-of-week front page without over-18 links, because adult
        // content is off until a test turns it on; titles must match in exact order.
        for (Link link : (List<Link>) RedditApi.getLinks(50, "frontpage", "top", "week", null)) {
            if (!link.over18) {
                expected.add(link.title);
            }
        }
        assertEquals(expected, titles(links(fragment)));
    }

    @Test
    public void overEighteenAndFilteredSubredditsStayOut() throws Exception {
        // Guard: the hot front page must hold at least one over-18 link, otherwise the checks
        // below would pass trivially.
        List<Link> server = RedditApi.getLinks(50, "frontpage", "hot", null, null);
        boolean serverHasAdult = false;
        for (Link link : server) {
            serverHasAdult |= link.over18;
        }
        assertTrue(serverHasAdult);
        page();
        // Filters "news" and refreshes, so every reloaded link must be neither over 18 nor from
        // that subreddit, compared case-insensitively.
        FilterUtils.updateFilteredSubreddit(main, "news", true);
        main.onRefreshSelected();
        SubredditFragment fragment = page();
        assertFalse(links(fragment).isEmpty());
        for (Link link : links(fragment)) {
            assertFalse(link.over18);
            assertFalse(link.subreddit.equalsIgnoreCase("news"));
        }

        // Turns adult_content on in the app's default preferences file; commit() writes
        // synchronously, so the refresh that follows sees it.
        SharedPreferences prefs = main.getSharedPreferences("com.elneren.nfr_preferences", 0);
        prefs.edit().putBoolean("adult_content", true).commit();
        main.onRefreshSelected();
        boolean shownAdult = false;
        for (Link link : links(page())) {
            shownAdult |= link.over18;
        }
        assertTrue(shownAdult);
    }

    /**
     * Lays the row out widthDp wide: the footer's texts show whole on one line, apart from each other,
     * the comment count centred beside its icon, and the author chip keeps two letters and its maxWidth.
     */
    private static void assertFooterFits(View row, int widthDp) {
        // Converts dp to pixels with the display density; at xhdpi (density 2), 360 dp is 720 px.
        float density = row.getResources().getDisplayMetrics().density;
        int width = Math.round(widthDp * density);
        // Exact width and unbounded height, so the row takes whatever height its content needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
        Chip chip = row.findViewById(R.id.chip_author);
        String author = chip.getText().toString();
        // The smallest width the chip may have: the author's first two letters plus an ellipsis,
        // plus its four paddings; an author shorter than two characters would make substring
        // throw.
        float letters = chip.getPaint().measureText(author.substring(0, 2) + "\u2026") + chip.getChipStartPadding()
                + chip.getTextStartPadding() + chip.getTextEndPadding() + chip.getChipEndPadding();
        assertTrue(widthDp + " " + author, chip.getWidth() >= letters && chip.getWidth() <= chip.getMaxWidth());
        TextView comments = row.findViewById(R.id.comments);
        // Only the vertical bits of gravity are compared, so any horizontal gravity passes.
        assertEquals(Gravity.CENTER_VERTICAL, comments.getGravity() & Gravity.VERTICAL_GRAVITY_MASK);
        List<View> views = new ArrayList<>();
        views.add(chip);
        // Layouts differ, so a view this row lacks comes back null from findViewById and is
        // skipped.
        for (int id : new int[] {R.id.time, R.id.upvote_ratio, R.id.comments, R.id.score}) {
            TextView text = row.findViewById(id);
            if (text != null) {
                // Each text needs its full unwrapped width plus compound padding, which includes
                // any drawable such as the comment icon, and must fit on one line.
                float needed = text.getCompoundPaddingLeft() + text.getCompoundPaddingRight()
                        + text.getPaint().measureText(text.getText().toString());
                assertTrue(widthDp + " " + text.getText(), text.getWidth() >= needed && text.getLineCount() == 1);
                views.add(text);
            }
        }
        // Sorted by absolute left edge, each view must start at least 2 dp past the right end of
        // the one before, so none overlap or touch.
        views.sort((a, b) -> left(a) - left(b));
        for (int i = 1; i < views.size(); i++) {
            View before = views.get(i - 1);
            assertTrue(widthDp + " " + i, left(views.get(i)) >= left(before) + before.getWidth() + 2 * density);
        }
    }

    private static int left(View view) {
        // Adds getLeft up the parent chain until the parent is not a View, giving the x offset
        // from the root.
        return view.getParent() instanceof View ? view.getLeft() + left((View) view.getParent()) : 0;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachRowLayoutRenders() throws Exception {
        // Three parallel arrays: index i pairs a layout name, the holder class it must produce and
        // the menu item that picks it.
        String[] types = {"CLASSIC", "CARDS", "LIST"};
        Class<?>[] holders = {ClassicPostViewHolder.class, PostViewHolder.class, SubmissionViewHolder.class};
        int[] items = {R.id.action_classic, R.id.action_cards, R.id.action_list};
        SubredditFragment fragment = page();
        for (int i = 0; i < types.length; i++) {
            subredditMenu(items[i]);
            // Forces a layout at 720×1280 px, the configured 360×640 dp screen at xhdpi, so
            // holders exist without waiting for a frame.
            fragment.recyclerView.measure(0, 0);
            fragment.recyclerView.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(1);
            assertEquals(types[i], holders[i], holder.getClass());
            // The same row is measured again at 360 dp and at 800 dp, a narrow case and a wide
            // one.
            assertFooterFits(holder.itemView, 360);
            assertFooterFits(holder.itemView, 800);
        }
    }
}
