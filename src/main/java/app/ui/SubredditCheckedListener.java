/*
 * Reacts to a toggle for one subreddit in one of two ways chosen by kind. Kind 0, used with a
 * SidebarFragment, relabels the join chip, sends a sub or unsub request through RedditAsyncTask,
 * and keeps the SessionManager subscription list and its saved copy in step. Any other kind, used
 * with a SubscriptionViewHolder, stores whether that default subreddit is enabled in shared
 * preferences and marks the hosting SortSubscriptionsActivity as changed.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import adapters.SubscriptionViewHolder;
import app.actions.RedditAsyncTask;
import app.network.SessionManager;

public final class SubredditCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    public final int kind;
    public final Object target;
    public final Subreddit subreddit;
    public SubredditCheckedListener(Object target, final Subreddit subreddit, int kind)
    {
        this.kind = kind;
        this.target = target;
        this.subreddit = subreddit;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b)
    {
        switch (kind)
        {
            default:
                // This branch requires the holder's adapter context to be a
                // SortSubscriptionsActivity, or the cast below throws.
                SubscriptionViewHolder holder  = ((SubscriptionViewHolder)target);
                Context context = holder.itemView.getContext();
                String subredditName = subreddit.displayName;

                // The key is the prefix followed by the display name, for example
                // DEFAULT_SUBREDDIT_ENABLED_pics.
                SharedPreferences.Editor prefsEditor = context.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).edit();
                prefsEditor.putBoolean("DEFAULT_SUBREDDIT_ENABLED_" + subredditName, b);
                // commit writes to disk synchronously on the calling thread, unlike apply.
                prefsEditor.commit();
                // flag the manage subscriptions activity for changes
                ((SortSubscriptionsActivity) holder.adapter.context).orderChanged = true;
                break;

            case 0:
                if (b)
                {
                    SidebarFragment fragment = ((SidebarFragment)target);
                    fragment.joinChip.setText(R.string.joined);
                    // The request is sent on every check, but the local list gains the subreddit
                    // only when contains finds it absent, so repeated toggles add no duplicates.
                    new RedditAsyncTask("sub", subreddit.displayName, subreddit.name).execute();
                    if (!SessionManager.getInstance().subscriptions.contains(subreddit))
                    {
                        SessionManager.getInstance().subscriptions.add(subreddit);
                        // The list is saved only when it changed, with the fragment's activity as
                        // the context.
                        SessionManager.getInstance().saveSubscriptions(fragment.getActivity());
                    }
                }
                else
                {
                    SidebarFragment fragment = ((SidebarFragment)target);
                    fragment.joinChip.setText(R.string.join);
                    new RedditAsyncTask("unsub", subreddit.displayName, subreddit.name).execute();
                    // As with joining, the request always goes out, while the local list and its
                    // saved copy change only when the subreddit was present.
                    if (SessionManager.getInstance().subscriptions.contains(subreddit))
                    {
                        SessionManager.getInstance().subscriptions.remove(subreddit);
                        SessionManager.getInstance().saveSubscriptions(fragment.getActivity());
                    }
                    // Left from the main screen, its page goes at once.
                    if (fragment.getActivity() instanceof MainActivity)
                    {
                        ((MainActivity) fragment.getActivity()).followSubscriptions();
                    }
                }
                break;
        }
    }
}
