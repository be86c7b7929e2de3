/*
 * Handles taps in SubredditActivity's sort popup. Each leaf item maps to a sort name and, for the
 * top entries, a time span, which NetworkUtils.applySort stores for the activity before the
 * subreddit list reloads. Group entries are consumed without storing anything, and unknown ids
 * return false so the tap stays unhandled.
 */
package app.ui.handlers;

import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubredditActivity;

import util.NetworkUtils;

/**
 * Item listener of SubredditActivity's sort popup (kind 14): stores the chosen sort and time span
 * for the screen and reloads its list. The group items (sort, top) only open their submenus.
 */
public final class c_2 implements PopupMenu.OnMenuItemClickListener {

    public final int kind;
    public final SubredditActivity activity;

    public c_2(int kind, SubredditActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_sort:
            case R.id.sort_top:
                return true;
            case R.id.sort_hot:
                NetworkUtils.applySort(activity, "hot", null);
                break;
            case R.id.sort_new:
                NetworkUtils.applySort(activity, "new", null);
                break;
            case R.id.sort_rising:
                NetworkUtils.applySort(activity, "rising", null);
                break;
            // Top entries pair "top" with a span; for example, sort_top_week stores "top" with
            // "week".
            case R.id.sort_top_hour:
                NetworkUtils.applySort(activity, "top", "hour");
                break;
            case R.id.sort_top_day:
                NetworkUtils.applySort(activity, "top", "day");
                break;
            case R.id.sort_top_week:
                NetworkUtils.applySort(activity, "top", "week");
                break;
            case R.id.sort_top_month:
                NetworkUtils.applySort(activity, "top", "month");
                break;
            case R.id.sort_top_year:
                NetworkUtils.applySort(activity, "top", "year");
                break;
            case R.id.sort_top_all:
                NetworkUtils.applySort(activity, "top", "all");
                break;
            default:
                // Ids that are not in this menu leave the tap unhandled and skip the reload.
                return false;
        }
        // While there is no list fragment, only the stored sort changes and nothing reloads.
        if (activity.subredditFragment != null) {
            activity.subredditFragment.reloadSubreddit();
        }
        return true;
    }
}
