/*
 * Bottom-bar click handler that opens one of three bottom sheets on the given activity: navigation
 * for action 0, the subreddit menu for action 1 and subreddit search for any other value. One
 * lastClickTime per listener debounces taps, so a tap within 1000 ms of the last accepted one does
 * nothing.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.ui.NavigationViewFragment;
import app.ui.SubredditMenuFragment;
import app.ui.SubredditSearchFragment;

public final class MainBottomBarListener implements View.OnClickListener {
    public final FragmentActivity activity;
    /**
     * Starts at zero, so the first tap always passes the debounce check.
     */
    public long lastClickTime;
    public final int action;

    public MainBottomBarListener(FragmentActivity activity, int action) {
        this.action = action;
        this.activity = activity;
        lastClickTime = 0;
    }

    @Override
    public void onClick(final View v) {
        FragmentActivity activity = this.activity;
        switch (action) {
            case 0:
                // Example: an accepted tap at 5000 ms followed by a tap at 5800 ms gives 800,
                // which is not above 1000, so no sheet opens.
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    new NavigationViewFragment().show(activity.getSupportFragmentManager(), "navigation_view_fragment");
                }
                break;
            case 1:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    final SubredditMenuFragment bottomSheetFragment = new SubredditMenuFragment();
                    bottomSheetFragment.show(activity.getSupportFragmentManager(), "subreddit_menu_fragment");
                }
                break;
            default:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();
                    // Only this branch casts to MainActivity, so actions 0 and 1 work with any
                    // FragmentActivity, while the default needs a MainActivity with a pager
                    // adapter and view pager.
                    final SubredditPagerAdapter adapter = ((MainActivity) activity).pagerAdapter;
                    final Subreddit sub = (Subreddit) adapter.subreddits.get(((MainActivity) activity).viewPager.getCurrentItem());
                    SubredditSearchFragment fragment;

                    // A null entry at the current page still opens search, just without the
                    // SUBREDDIT argument.
                    if (sub != null) {
                        final Bundle subInfo = new Bundle();
                        subInfo.putParcelable("SUBREDDIT", sub);

                        fragment = new SubredditSearchFragment();
                        fragment.setArguments(subInfo);
                    } else {
                        fragment = new SubredditSearchFragment();
                    }

                    // show search fragment
                    fragment.show(activity.getSupportFragmentManager(),
                            "bottom_bar_bottom_sheet_fragment");
                }
                break;
        }
    }
}
