package com.elneren.nfr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.MenuItem;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.apis.reddit.things.Link;

import app.network.RedditApi;
import app.post.holder.ClassicPostViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.ui.handlers.EventDispatcher;
import app.ui.lists.SubredditFragment;
import app.util.FilterUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.List;

/** The main screen's feed: front page from the stand-in, paging, sort, filters and row layouts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        main = (MainActivity) AppHarness.launch();
    }

    private SubredditFragment page() {
        SubredditFragment[] fragment = new SubredditFragment[1];
        AppHarness.settle(() -> (fragment[0] = main.pagerAdapter.findFirstFragment()) != null
                && !fragment[0].isLoading && !links(fragment[0]).isEmpty(), 10000);
        return fragment[0];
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

    private static List<String> titles(List<Link> links) {
        List<String> titles = new ArrayList<>();
        for (Link link : links) {
            titles.add(link.title);
        }
        return titles;
    }

    @Test
    public void frontPageShowsAndScrollingLoadsTheNextPage() throws Exception {
        SubredditFragment fragment = page();
        List<Link> shown = links(fragment);
        List<Link> server = RedditApi.getLinks(50, "frontpage", "hot", null, null);
        assertEquals(server.get(0).title, shown.get(0).title);
        int firstPage = shown.size();

        RecyclerView list = fragment.recyclerView;
        list.scrollToPosition(fragment.postAdapter.getItemCount() - 1);
        AppHarness.settle(() -> links(fragment).size() > firstPage && !fragment.isLoading, 10000);
        assertTrue(links(fragment).size() > firstPage);
    }

    @Test
    public void topOfTheWeekReloadsInTheServersOrder() throws Exception {
        page();
        MenuItem item = new RoboMenuItem(R.id.sort_top_week);
        new EventDispatcher(9, main).onMenuItemClick(item);
        SubredditFragment fragment = page();
        List<String> expected = new ArrayList<>();
        for (Link link : (List<Link>) RedditApi.getLinks(50, "frontpage", "top", "week", null)) {
            if (!link.over18) {
                expected.add(link.title);
            }
        }
        assertEquals(expected, titles(links(fragment)));
    }

    @Test
    public void overEighteenAndFilteredSubredditsStayOut() throws Exception {
        List<Link> server = RedditApi.getLinks(50, "frontpage", "hot", null, null);
        boolean serverHasAdult = false;
        for (Link link : server) {
            serverHasAdult |= link.over18;
        }
        assertTrue(serverHasAdult);
        page();
        FilterUtils.updateFilteredSubreddit(main, "news", true);
        main.onRefreshSelected();
        SubredditFragment fragment = page();
        for (Link link : links(fragment)) {
            assertFalse(link.over18);
            assertFalse(link.subreddit.equalsIgnoreCase("news"));
        }

        SharedPreferences prefs = main.getSharedPreferences("com.elneren.nfr_preferences", 0);
        prefs.edit().putBoolean("adult_content", true).commit();
        main.onRefreshSelected();
        boolean shownAdult = false;
        for (Link link : links(page())) {
            shownAdult |= link.over18;
        }
        assertTrue(shownAdult);
    }

    @Test
    public void eachRowLayoutRenders() throws Exception {
        String[] types = {"CLASSIC", "CARDS", "LIST"};
        Class<?>[] holders = {ClassicPostViewHolder.class, PostViewHolder.class, SubmissionViewHolder.class};
        Runnable[] menu = {main::onClassicSelected, main::onCardsSelected, main::onListSelected};
        SubredditFragment fragment = page();
        for (int i = 0; i < types.length; i++) {
            // As the subreddit menu does: the chosen layout is saved, then the host is told.
            FilterUtils.saveLayoutMode(main, types[i]);
            menu[i].run();
            AppHarness.settle(() -> false, 200);
            fragment.recyclerView.measure(0, 0);
            fragment.recyclerView.layout(0, 0, 720, 1280);
            RecyclerView.ViewHolder holder = fragment.recyclerView.findViewHolderForAdapterPosition(1);
            assertEquals(types[i], holders[i], holder.getClass());
        }
    }
}
