/*
 * Supplies ViewPager2 with one SubredditFragment page per list entry, passing the subreddit's
 * display name as the page's argument. The list is filled in the constructor from the pinned
 * subreddits that pass FilterUtils.isVisible, followed by the subscriptions held by the
 * SessionManager singleton. The two helpers look back into the activity's fragment manager for
 * live pages, using FragmentFilterPredicate to select either visible or merely added
 * SubredditFragments.
 */
package app.actions;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import app.callbacks.DisplayUtils;
import app.util.FilterUtils;
import app.network.SessionManager;
import app.ui.lists.SubredditFragment;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

public final class SubredditPagerAdapter extends FragmentStateAdapter {
    public final MainActivity activity;
    public final ArrayList subreddits = new ArrayList<>();

    public SubredditPagerAdapter(MainActivity mainActivity, FragmentActivity fragmentActivity) {
        super(fragmentActivity);
        this.activity = mainActivity;
        // Pinned entries come first and subscriptions are appended unfiltered after them; nothing
        // here removes a subreddit that appears in both lists.
        this.subreddits.clear();
        for (Subreddit subreddit : (ArrayList<Subreddit>) DisplayUtils.getPinnedSubreddits()) {
            if (FilterUtils.isVisible(this.activity, subreddit.displayName)) {
                this.subreddits.add(subreddit);
            }
        }
        this.subreddits.addAll(SessionManager.getInstance().subscriptions);
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int getItemCount() {
        return this.subreddits.size();
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final Fragment createFragment(int position) {
        // Each page is the feed of its subreddit, read back by SubredditFragment from "SUBREDDIT".
        SubredditFragment fragment = new SubredditFragment();
        Bundle arguments = new Bundle();
        arguments.putString("SUBREDDIT", ((Subreddit) this.subreddits.get(position)).displayName);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Returns the first visible SubredditFragment in the fragment manager's order, or null when
     * none is visible or any exception is thrown while querying.
     */
    public final SubredditFragment findFirstFragment() {
        try {
            return (SubredditFragment) (Fragment) ((List) this.activity.getSupportFragmentManager().getFragments().stream().filter(new FragmentFilterPredicate(0)).collect(Collectors.toList())).stream().findFirst().orElse(null);
        } catch (Exception unused) {
            return null;
        }
    }

    /**
     * Asks every added SubredditFragment, visible or not, to restore its scroll position; the
     * instanceof check repeats what predicate kind 1 already tests.
     */
    public final void refreshFragments() {
        for (Fragment fragment : (List<Fragment>) (List) this.activity.getSupportFragmentManager().getFragments().stream().filter(new FragmentFilterPredicate(1)).collect(Collectors.toList())) {
            if (fragment instanceof SubredditFragment) {
                ((SubredditFragment) fragment).restoreScrollPosition();
            }
        }
    }
}
