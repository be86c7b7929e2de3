/*
 * Configures a sort menu chosen by sortType and checks the sort that is already stored. Kind 0
 * uses the subscriptions menu and checks nothing. Kind 1 uses the search menu and reads a
 * two-element array of sort and time span from NetworkUtils.getSearchSort. Any other kind uses the
 * subreddit menu with NetworkUtils.getSubredditSort. The constructor stores its fields before
 * calling initMenu, which reads both.
 */
package menu;

import android.content.Context;
import android.view.View;

import androidx.appcompat.widget.v2_2;

import com.elneren.nfr.R;

import menumodel.MenuModel;

import util.NetworkUtils;

public final class SortMenu extends v2_2 {
    public final Context context;
    public final int sortType;

    public SortMenu(Context context, View anchorView, int sortType) {
        super(context, anchorView);
        this.sortType = sortType;
        this.context = context;
        // Must come after the two assignments above, since initMenu reads sortType and context.
        initMenu();
    }

    public final void initMenu() {
        // The menu and context are read into locals once, and the same MenuModel serves every
        // findItem call below.
        MenuModel menu = this.b;
        int i = this.sortType;
        Context context = this.context;
        switch (i) {
            case 0:
                a(R.menu.menu_subscriptions);
                return;
            case 1:
                a(R.menu.menu_sort_search);
                // Element 0 is the sort key and element 1 the time span. Unknown values check
                // nothing, and element 1 must be non-null here because equals is called on it
                // directly.
                String[] sort = NetworkUtils.getSearchSort(context);
                if (sort[0].equals("top")) {
                    menu.findItem(R.id.sort_top).setChecked(true);
                } else if (sort[0].equals("relevance")) {
                    menu.findItem(R.id.sort_relevance).setChecked(true);
                } else if (sort[0].equals("new")) {
                    menu.findItem(R.id.sort_new).setChecked(true);
                } else if (sort[0].equals("comments")) {
                    menu.findItem(R.id.sort_comments).setChecked(true);
                }
                // The time span is checked independently of the sort, so sort new with span week
                // checks both sort_new and sort_timespan_week.
                if (sort[1].equals("hour")) {
                    menu.findItem(R.id.sort_timespan_hour).setChecked(true);
                    return;
                } else if (sort[1].equals("day")) {
                    menu.findItem(R.id.sort_timespan_day).setChecked(true);
                    return;
                } else if (sort[1].equals("week")) {
                    menu.findItem(R.id.sort_timespan_week).setChecked(true);
                    return;
                } else if (sort[1].equals("month")) {
                    menu.findItem(R.id.sort_timespan_month).setChecked(true);
                    return;
                } else if (sort[1].equals("year")) {
                    menu.findItem(R.id.sort_timespan_year).setChecked(true);
                    return;
                } else if (sort[1].equals("all")) {
                    menu.findItem(R.id.sort_timespan_all).setChecked(true);
                    return;
                } else {
                    return;
                }
            // Reached for any sortType other than 0 and 1.
            default:
                a(R.menu.menu_sort_subreddit);
                String[] sort2 = NetworkUtils.getSubredditSort(context);
                if (sort2[0].equals("hot")) {
                    menu.findItem(R.id.sort_hot).setChecked(true);
                } else if (sort2[0].equals("new")) {
                    menu.findItem(R.id.sort_new).setChecked(true);
                } else if (sort2[0].equals("rising")) {
                    menu.findItem(R.id.sort_rising).setChecked(true);
                } else if (sort2[0].equals("top")) {
                    menu.findItem(R.id.sort_top).setChecked(true);
                }
                String timeSpan = sort2[1];
                // Unlike the search branch, the subreddit time span may be null, and then only the
                // sort item is checked. A non-null span maps to the sort_top_* items, so day
                // checks sort_top_day even when the sort is hot.
                if (timeSpan != null) {
                    if (timeSpan.equals("hour")) {
                        menu.findItem(R.id.sort_top_hour).setChecked(true);
                        return;
                    } else if (sort2[1].equals("day")) {
                        menu.findItem(R.id.sort_top_day).setChecked(true);
                        return;
                    } else if (sort2[1].equals("week")) {
                        menu.findItem(R.id.sort_top_week).setChecked(true);
                        return;
                    } else if (sort2[1].equals("month")) {
                        menu.findItem(R.id.sort_top_month).setChecked(true);
                        return;
                    } else if (sort2[1].equals("year")) {
                        menu.findItem(R.id.sort_top_year).setChecked(true);
                        return;
                    } else if (sort2[1].equals("all")) {
                        menu.findItem(R.id.sort_top_all).setChecked(true);
                        return;
                    } else {
                        return;
                    }
                } else {
                    return;
                }
        }
    }
}
