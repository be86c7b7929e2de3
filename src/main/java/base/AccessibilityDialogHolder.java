package base;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SettingsAccessibilityActivity;

import app.actions.SettingsChoiceListener;
import app.ui.ManageSubscriptionsMenuFragment;
import app.ui.SettingsFilterFragment;
import app.util.FilterUtils;

/**
 * One click listener for several screens; kind picks the action and what owner must be.
 * 10: text-size choice on SettingsAccessibilityActivity (answered by SettingsChoiceListener 0,
 * which reaches the activity through owner). 11: subreddit filter sheet on the filters screen.
 * 12: sort menu sheet on SortSubscriptionsActivity.
 */
public final class AccessibilityDialogHolder implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public AccessibilityDialogHolder(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 10: {
                SettingsAccessibilityActivity activity = (SettingsAccessibilityActivity) owner;
                int[] sizeValues = activity.getResources().getIntArray(R.array.post_title_size_values);
                int currentSize = FilterUtils.getTextSize(activity);
                // If the stored size matches no entry, the first item is preselected.
                int index = 0;
                for (int i = 0; i < sizeValues.length; i++) {
                    if (sizeValues[i] == currentSize) {
                        index = i;
                        break;
                    }
                }
                new MaterialAlertDialogBuilder(activity)
                        .setTitle(R.string.post_type_text_size_title)
                        .setSingleChoiceItems(R.array.post_title_size_items, index,
                                new SettingsChoiceListener(this, 0, sizeValues))
                        .setNegativeButton(R.string.cancel, null)
                        .show();
                break;
            }
            case 11:
                new SettingsFilterFragment().show(((AppCompatActivity) owner).getSupportFragmentManager(), "settings_filter_fragment");
                break;
            case 12:
                new ManageSubscriptionsMenuFragment().show(((AppCompatActivity) owner).getSupportFragmentManager(), "manage_subscriptions_menu_fragment");
                break;
            case 14: {
                // Inbox retry button: ignored while a load runs; otherwise the end-of-list mark is
                // cleared and the next page is requested.
                app.ui.lists.InboxFragment fragment = (app.ui.lists.InboxFragment) owner;
                if (!fragment.loading) {
                    fragment.canRetry = false;
                    new app.reports.RedditLoadTask(fragment).execute(new Void[0]);
                }
                break;
            }
            case 16: {
                // Exit confirmed on the editor's exit sheet.
                app.ui.ExitActivityFragment fragment = (app.ui.ExitActivityFragment) owner;
                fragment.callbacks.onExitConfirmed();
                fragment.dismiss();
                break;
            }
            case 17: {
                // Mail notice: for the signed-in account the host opens the inbox; for another
                // account the button only closes the notice.
                app.ui.RedditMailNotificationFragment fragment = (app.ui.RedditMailNotificationFragment) owner;
                if (app.network.SessionManager.getInstance().isLoggedIn()
                        && fragment.username.equals(app.network.SessionManager.getInstance().username)) {
                    fragment.callbacks.onAction();
                }
                fragment.dismiss();
                break;
            }
            case 18: {
                // Search sheet: the checked filter chip prefixes the query ("subreddit:x text").
                app.ui.SearchMenuFragment fragment = (app.ui.SearchMenuFragment) owner;
                String text = fragment.searchInput.getText().toString().trim();
                String filter = fragment.filterInput.getText().toString().trim();
                String query = text;
                if (filter.length() > 0) {
                    if (fragment.subredditChip.isChecked()) {
                        query = "subreddit:" + filter + " " + text;
                    } else if (fragment.authorChip.isChecked()) {
                        query = "author:" + filter + " " + text;
                    } else if (fragment.siteChip.isChecked()) {
                        query = "site:" + filter + " " + text;
                    }
                }
                if (query.trim().length() == 0) {
                    break;
                }
                com.elneren.nfr.activities.SearchActivity activity = (com.elneren.nfr.activities.SearchActivity) fragment.callbacks;
                FilterUtils.saveRecentSearch(activity, app.network.SessionManager.getInstance().username, query.trim());
                activity.query = query.trim();
                if (activity.queryView != null) {
                    activity.queryView.setText(activity.query);
                }
                activity.reloadPosts();
                fragment.dismiss();
                break;
            }
            case 19:
                // Subreddit picker: the end icon clears the typed name.
                ((app.ui.SelectSubredditFragment) owner).searchEditText.setText("");
                break;
            case 20:
                // Classic post row card: a tap on the card is a tap on the row's content view.
                ((app.post.holder.PostViewHolder2) owner).contentView.performClick();
                break;
            default:
                break;
        }
    }
}
