/*
 * Handles three kinds of click on the search screen. Mode 0 opens the search menu with the current
 * query. Mode 1 shows a sort menu anchored to the floating action button. Any other mode retries
 * the search by starting a RedditAsyncTask.
 */
package app.actions;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.v2_2;

import com.elneren.nfr.activities.SearchActivity;
import app.ui.SearchMenuFragment;
import menu.SortMenu;
import app.security.AppEventHandler;

public final class SearchClickListener implements View.OnClickListener {

    public final SearchActivity activity;
    public final int mode;

    public SearchClickListener(SearchActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0:
                String searchQuery = activity.query;
                SearchMenuFragment dialogFragment = new SearchMenuFragment();
                Bundle b = new Bundle();
                // The query goes to the menu as its "SEARCH_QUERY" argument so the menu acts on
                // the search currently shown.
                b.putString("SEARCH_QUERY", searchQuery);
                dialogFragment.setArguments(b);
                dialogFragment.show(activity.getSupportFragmentManager(), "search_menu_fragment");
                break;
            case 1: {
                v2_2 popupMenu = new SortMenu(activity, activity.fab, 1);
                popupMenu.d = new AppEventHandler(8, activity);
                popupMenu.b();
            }
            break;
            default:
                // Checking isLoading keeps a second request from starting while one is running,
                // and canRetry is cleared before the new task starts.
                if (!activity.isLoading) {
                    activity.canRetry = false;
                    new RedditAsyncTask(activity, 0).execute(new Void[0]);
                }
                break;
        }
    }
}
