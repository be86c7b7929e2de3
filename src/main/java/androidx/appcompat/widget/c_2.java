package androidx.appcompat.widget;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ViewSwitcher;

import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.callbacks.CallbackDispatcher;
import app.ui.AppSetupFragment;
import app.ui.ExitAppFragment;
import app.ui.GoToBottomSheetFragment;
import app.ui.InfoLoadTask;
import app.ui.SettingsFilterFragment;
import app.ui.SubredditSearchFragment;
import app.util.FilterUtils;
import menu.SortMenu;

/**
 * The app's multi-kind click listener (also used as a TextInputLayout end-icon listener). x is the
 * owner that created it, w the extra argument, and kind picks the action:
 * 8 setup accept (w = ViewSwitcher), 9 search-sheet end icon (w = search field),
 * 10 exit-app confirm (w = do-not-show-again checkbox), 11 go-to sheet end icon (w = search field),
 * 12 random subreddit card, 13 subreddit card (x = InfoLoadTask), 14 user card (x = InfoLoadTask),
 * 15 add a filtered subreddit (w = field). Other helpers' kinds are added as further cases.
 */
public final class c_2 implements View.OnClickListener {
    /** Preference read before the exit-app sheet is shown; false once "don't ask again" is ticked. */
    public static final String KEY_CONFIRM_EXIT = "CONFIRM_EXIT";

    public final int kind;
    public final Object x;
    public final Object w;

    public c_2(Object x, int kind, Object w) {
        this.x = x;
        this.kind = kind;
        this.w = w;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 3:
            case 7: {
                // View action of the "image saved" snackbar (x = ImageDownloadTarget (3) or
                // ImageSaveTarget (7), w = the saved image's Uri): opens the saved image.
                Context context = kind == 3 ? ((app.actions.ImageDownloadTarget) x).activity : ((app.actions.ImageSaveTarget) x).activity;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType((android.net.Uri) w, "image/jpeg");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
                break;
            }
            case 4: {
                // Volume button of the hosted-video viewer (x = RedditVideoActivity, w = the button).
                com.elneren.nfr.activities.RedditVideoActivity activity = (com.elneren.nfr.activities.RedditVideoActivity) x;
                activity.muted = toggleMute(activity, activity.muted, activity.player, (android.widget.ImageButton) w);
                break;
            }
            case 5: {
                // Rules button of the submit screen (x = SubmitPostActivity, w = Subreddit).
                com.elneren.nfr.activities.SubmitPostActivity activity = (com.elneren.nfr.activities.SubmitPostActivity) x;
                android.os.Bundle args = new android.os.Bundle();
                args.putString("SUBREDDIT", ((Subreddit) w).displayName);
                app.ui.SubredditRulesFragment rules = new app.ui.SubredditRulesFragment();
                rules.setArguments(args);
                rules.show(activity.getSupportFragmentManager(), "subreddit_rules_fragment");
                break;
            }
            case 6: {
                // Volume button of the video viewer (x = VideoActivity, w = the button).
                com.elneren.nfr.activities.VideoActivity activity = (com.elneren.nfr.activities.VideoActivity) x;
                activity.muted = toggleMute(activity, activity.muted, activity.player, (android.widget.ImageButton) w);
                break;
            }
            case 8: {
                // Accepting the privacy notice moves the setup screen to its next page.
                ((ViewSwitcher) w).showNext();
                break;
            }
            case 9: {
                SubredditSearchFragment fragment = (SubredditSearchFragment) x;
                EditText search = (EditText) w;
                // While a query is typed the end icon is a close icon and clears it; otherwise it
                // opens the subscriptions menu, handled by CallbackDispatcher.onMenuItemClick.
                if (search.getText().length() > 0) {
                    search.setText("");
                } else {
                    SortMenu menu = new SortMenu(fragment.getContext(), view, 0);
                    menu.setOnMenuItemClickListener(new CallbackDispatcher(9, this));
                    menu.show();
                }
                break;
            }
            case 10: {
                ExitAppFragment fragment = (ExitAppFragment) x;
                if (((CheckBox) w).isChecked() && fragment.preferences != null) {
                    fragment.preferences.edit().putBoolean(KEY_CONFIRM_EXIT, false).apply();
                }
                fragment.dismiss();
                if (fragment.getActivity() != null) {
                    fragment.getActivity().finish();
                }
                break;
            }
            case 11: {
                // Clears the typed name; the text watcher resets both cards.
                ((EditText) w).setText("");
                break;
            }
            case 12: {
                GoToBottomSheetFragment fragment = (GoToBottomSheetFragment) x;
                openSubreddit(fragment, (Subreddit) w);
                break;
            }
            case 13: {
                GoToBottomSheetFragment fragment = ((InfoLoadTask) x).owner;
                openSubreddit(fragment, (Subreddit) w);
                break;
            }
            case 14: {
                GoToBottomSheetFragment fragment = ((InfoLoadTask) x).owner;
                Context context = fragment.getContext();
                if (context != null) {
                    Intent intent = new Intent(context, ProfileActivity.class);
                    intent.putExtra("USER", ((Account) w).name);
                    fragment.startActivity(intent);
                }
                fragment.dismiss();
                break;
            }
            case 15: {
                SettingsFilterFragment fragment = (SettingsFilterFragment) x;
                EditText editText = (EditText) w;
                String name = editText.getText().toString().trim().toLowerCase();
                if (name.length() > 0 && fragment.getContext() != null) {
                    FilterUtils.updateFilteredSubreddit(fragment.getContext(), name, true);
                    fragment.adapter.loadSubscribedSubreddits();
                    fragment.adapter.notifyDataSetChanged();
                    editText.setText("");
                }
                break;
            }
            case 16: {
                // Filter-list row delete button (x = FilterSubredditViewHolder, w = subreddit name).
                app.ui.FilterSubredditViewHolder holder = (app.ui.FilterSubredditViewHolder) x;
                Context context = holder.itemView.getContext();
                FilterUtils.updateFilteredSubreddit(context, (String) w, false);
                holder.adapter.loadSubscribedSubreddits();
                holder.adapter.notifyDataSetChanged();
                break;
            }
            case 17: {
                // Author chip of a message row (x = adapters.MessageViewHolder, w = Message).
                openProfile(((adapters.MessageViewHolder) x).itemView.getContext(), ((com.elneren.nfr.apis.reddit.things.Message) w).author);
                break;
            }
            case 18: {
                // Pin button of a subscription row (x = SubscriptionViewHolder, w = Subreddit):
                // the pinned subreddit opens first; pinning the pinned one again unpins it.
                adapters.SubscriptionViewHolder holder = (adapters.SubscriptionViewHolder) x;
                Subreddit subreddit = (Subreddit) w;
                SharedPreferences preferences = holder.itemView.getContext().getSharedPreferences("com.elneren.nfr_preferences", 0);
                String pinned = preferences.getString("PINNED_SUBREDDIT", "frontpage");
                preferences.edit().putString("PINNED_SUBREDDIT",
                        pinned.equalsIgnoreCase(subreddit.displayName) ? "frontpage" : subreddit.displayName).apply();
                holder.adapter.notifyDataSetChanged();
                break;
            }
            case 19: {
                // Custom-feeds chip of the feed-jump row (x = FeedJumpViewHolder): opens the
                // multireddit screen on the first multireddit; its title switches to the others.
                app.post.holder.FeedJumpViewHolder holder = (app.post.holder.FeedJumpViewHolder) x;
                java.util.ArrayList multis = app.network.SessionManager.getInstance().multis;
                if (!multis.isEmpty()) {
                    Context context = holder.itemView.getContext();
                    Intent intent = new Intent(context, com.elneren.nfr.activities.MultiredditActivity.class);
                    intent.putExtra("MULTIREDDIT", (android.os.Parcelable) multis.get(0));
                    context.startActivity(intent);
                }
                break;
            }
            case 20: {
                // Author chip of an inbox message card (x = app.post.holder.MessageViewHolder).
                openProfile(((app.post.holder.MessageViewHolder) x).itemView.getContext(), ((com.elneren.nfr.apis.reddit.things.Message) w).author);
                break;
            }
            default:
                break;
        }
    }

    /** Flips a video viewer's mute: the player's volume, the button's icon and should_mute_videos. */
    private static boolean toggleMute(Context context, boolean wasMuted, com.google.android.exoplayer2.ExoPlayer player, android.widget.ImageButton button) {
        boolean muted = !wasMuted;
        if (player != null) {
            player.setVolume(muted ? 0f : 1f);
        }
        button.setImageResource(muted ? com.elneren.nfr.R.drawable.ic_volume_off_24dp : com.elneren.nfr.R.drawable.ic_volume_on_24dp);
        FilterUtils.setVideoMuted(context, muted);
        return muted;
    }

    private static void openProfile(Context context, String user) {
        if (user != null) {
            Intent intent = new Intent(context, ProfileActivity.class);
            intent.putExtra("USER", user);
            context.startActivity(intent);
        }
    }

    private static void openSubreddit(GoToBottomSheetFragment fragment, Subreddit subreddit) {
        Context context = fragment.getContext();
        if (context != null) {
            Intent intent = new Intent(context, SubredditActivity.class);
            intent.putExtra("SUBREDDIT", subreddit.displayName);
            fragment.startActivity(intent);
        }
        fragment.dismiss();
    }
}
