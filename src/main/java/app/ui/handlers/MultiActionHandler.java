/*
 * Routes callbacks from menus, lists, dialogs, palette extraction and Play Services tasks to one
 * target object. The int kind chooses how target is cast and which branch runs. Most interface
 * methods switch on kind, cast target to the type that branch expects, and then act in one of two
 * ways: directly (showing dialogs, starting activities, running tasks, tinting views) or by
 * forwarding to the target's own callbacks. A kind paired with a target of another type fails with
 * a ClassCastException only when a callback runs. A static helper splits a number from a trailing
 * unit, and createCipher tries a fixed list of security providers in order.
 */
package app.ui.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MessageActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SettingsAccessibilityActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.activities.SubscriptionActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.elneren.nfr.widget.CustomScrollBarRecyclerView;

import app.actions.ChipIconTarget;
import adapters.LinkAdapter;
import app.callbacks.DisplayUtils;
import app.tasks.SaveTask;
import app.network.SessionManager;
import app.post.holder.PostViewHolder2;
import androidx.core.graphics.ColorUtils;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import app.security.CipherFactory;
import app.security.ProviderCipherFactory;
import app.ui.AwardsFragment;
import app.ui.CommentMenuFragment;
import app.ui.DrawableTarget;
import app.ui.LinkContextMenuFragment;
import app.ui.SelectSubredditFragment;
import app.ui.SubredditSearchFragment;
import app.ui.VideoMenuFragment;
import app.ui.dialogs.LinkPreviewDialogFragment;
import callbacks.ActionBinder;
import listeners.CommentActionListener;
import selection.ItemSelectListener;
import loading.LoadMoreListener;
import callbacks.MessageCallbacks;
import callbacks.SubredditCallbacks;
import app.ui.lists.CommentsFragment;
import app.ui.lists.InboxFragment;
import app.ui.lists.LinkLoadTask;
import app.ui.lists.LoadCommentsTask;
import app.ui.lists.MultiredditFragment;
import app.ui.lists.SubredditFragment;
import app.util.FilterUtils;
import util.NetworkUtils;
import app.utils.NumberWithUnit;

import java.security.GeneralSecurityException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * Routes callbacks from many sources to a single target; {@code kind} selects which
 * target type is expected and which behaviour applies.
 */
public final class MultiActionHandler implements CipherFactory,
        Continuation<Object, Object>, PopupMenu.OnMenuItemClickListener, OnSuccessListener<Object>,
        ActionBinder, CommentActionListener, Palette.PaletteAsyncListener, MessageCallbacks,
        SubredditCallbacks, ItemSelectListener, LoadMoreListener {

    /**
     * Read by the methods that switch on it to choose a branch. It is public and not final, so
     * changing it after construction changes how later callbacks cast target. onLoadMore,
     * onSuccess and createCipher ignore it and cast target to one fixed type each.
     */
    public int kind;
    /**
     * Held for the handler's whole life and cast anew on every callback. Its runtime type must
     * match what the current kind's branch expects: for example a SearchActivity for 11, a
     * CommentsFragment for 15 and a LinkContextMenuFragment for 22.
     */
    public final Object target;

    /**
     * Cipher-factory form, used by createCipher. Kind is set to 5, which matches no named case in
     * the switching methods, so those methods would take their default branches and fail their
     * casts on this target.
     */
    public MultiActionHandler(ProviderCipherFactory cipherFactory) {
        kind = 5;
        target = cipherFactory;
    }

    /**
     * General form: the caller must pass a target whose type matches the branch that kind selects
     * in each callback it will receive.
     */
    public MultiActionHandler(int kind, Object object) {
        this.kind = kind;
        target = object;
    }

    /**
     * Returns null for null or empty input, for input with no digit, and for input whose part up
     * to the last digit is not a float. Example: "12.5dp" gives 12.5 with unit "dp", "42" gives 42
     * with a null unit, and "px" gives null.
     */
    public static NumberWithUnit parseNumberAndUnit(String input) {
        if (TextUtils.isEmpty(input)) {
            return null;
        }

        // Scanning from the end finds the last digit, so everything before and including it is the
        // number and everything after it is the unit.
        int len = input.length();
        /* Search the string in reverse. */
        for (int i = len - 1; i > -1; i--) {
            // Only the first digit found from the right is tried; the scan does not continue to
            // earlier digits when parsing fails.
            if (Character.isDigit(input.charAt(i))) {
                try {
                    // Float.parseFloat takes signs, decimal points and exponents, so "-3em" parses
                    // to -3 with unit "em". A prefix such as "1.2.3" throws and goes to the catch.
                    float amount = Float.parseFloat(input.substring(0, i + 1));
                    // The unit is null, not empty, when the digit is the last character, as in
                    // "42".
                    String unit = i == len - 1 ? null : input.substring(i + 1, len);
                    return new NumberWithUnit(amount, unit);
                } catch (NumberFormatException ignored) {
                    // A malformed numeric prefix such as "1.2.3px" ends the search with null
                    // instead of trying a shorter prefix.
                    return null;
                }
            }
        }

        // Reached when no character is a digit, for example "px" or "abc".
        return null;
    }

    @Override
    public void showLoginRequired() {
        int i = kind;
        Object obj = target;

        // Kind 11 reports directly on a SearchActivity, kind 12 ignores the call, kind 15 reports
        // on the CommentsActivity behind a CommentsFragment, and any other kind forwards to a
        // SubredditFragment's callbacks.
        switch (i) {
            case 11:
                SearchActivity activity = (SearchActivity) obj;

                Snackbar.make(activity.rootView, R.string.requires_login,
                        -1).show();
                break;

            case 12:
                break;

            case 15:
                // For kind 15 the target is the fragment, and its callbacks field must be a
                // CommentsActivity so the snackbar has a root view.
                CommentsActivity activity2 = (CommentsActivity) (
                        (CommentsFragment) obj).callbacks;

                Snackbar.make(activity2.rootView, R.string.requires_login,
                        -1).show();
                break;

            default:
                // The default branch assumes a SubredditFragment target and lets its callbacks
                // decide how to report.
                SubredditFragment fragment2 = (SubredditFragment) obj;
                fragment2.callbacks.showLoginRequired();
                break;
        }
    }

    @Override
    public void showAwards(Link link) {
        int i = kind;
        Object obj = target;

        // Kind 11 builds the awards dialog itself on the SearchActivity; every other kind
        // delegates to the SubredditFragment's callbacks.
        switch (i) {
            case 11:
                // The dialog is built from link.awards, and the same "awards_fragment" tag is used
                // for comment awards further down.
                AwardsFragment dialog = AwardsFragment.
                        newInstance(link.awards);

                SearchActivity activity = (SearchActivity) obj;

                dialog.show(activity.getSupportFragmentManager(), "awards_fragment");
                break;

            default:
                SubredditFragment fragment2 = (SubredditFragment) obj;
                fragment2.callbacks.showAwards(link);
                break;
        }
    }

    @Override
    public void openMessage(Message message) {
        int i = kind;
        Object obj = target;

        // Only kind 16 acts. Every other kind drops the message without effect.
        switch (i) {
            case 16:
                // The InboxFragment's callbacks must be an InboxActivity, which both builds the
                // intent and starts MessageActivity with the message under "MESSAGE".
                InboxActivity activity = (InboxActivity) ((InboxFragment) obj).callbacks;
                Intent intent = new Intent(activity, MessageActivity.class);

                intent.putExtra("MESSAGE", message);
                activity.startActivity(intent);
                break;

            default:
                break;
        }
    }

    @Override
    public void showLinkContextMenu(Link link) {
        int i = kind;
        Object obj = target;

        switch (i) {
            case 11:
                LinkContextMenuFragment fragment = LinkContextMenuFragment.newInstance(link);

                SearchActivity activity = (SearchActivity) obj;

                fragment.show(activity.getSupportFragmentManager(), "link_context_menu_fragment");
                break;

            default:
                SubredditFragment fragment2 = (SubredditFragment) obj;
                fragment2.callbacks.showLinkContextMenu(link);
                break;
        }
    }

    @Override
    public void openCommentThread(Comment comment) {
        int i = kind;
        Object obj = target;

        // Kind 12 returns at once; every other kind treats target as a CommentsFragment.
        switch (i) {
            case 12:
                return;

            default:
                CommentsFragment fragment = (CommentsFragment) obj;

                // Nothing happens while fragment.g() is null; otherwise that same value is both
                // the intent's context and the object that starts CommentsActivity.
                if (fragment.g() != null) {
                    // Removes the "t1_" text from the parent id, so "t1_k2x9" becomes "k2x9".
                    // String.replace removes every occurrence, not only a leading one.
                    String str = comment.parentId.replace("t1_", "");
                    Intent intent = new Intent(fragment.g(), CommentsActivity.class);

                    // The opened thread gets the fragment's current link plus the bare parent id
                    // under both the continue-parent and jump-to-comment keys.
                    intent.putExtra("LINK", fragment.link);
                    intent.putExtra("THREAD_CONTINUE_PARENT_ID", str);
                    intent.putExtra("THREAD_JUMP_TO_COMMENT_ID", str);
                    fragment.g().startActivity(intent);
                }
                break;
        }
    }

    /**
     * Kind 21 targets a CommentMenuFragment, kind 22 a LinkContextMenuFragment, and any other kind
     * a VideoMenuFragment. In each case dismiss() runs after the item, whether or not its id matched.
     */
    @Override
    public void handleActionItem(MenuItem item) {
        int i = kind;
        Object obj = target;

        // The inner switch picks the action by item id; ids not listed fall to an empty default,
        // and the dismiss below still runs for them.
        switch (i) {
            case 21:
                switch (item.getItemId()) {
                    case R.id.action_copy:
                        CommentMenuFragment fragment2 = (CommentMenuFragment) obj;
                        // Each comment action forwards the fragment's own comment to its
                        // callbacks, so the menu fragment must hold the comment it was built for.
                        fragment2.callbacks.onCopyComment(fragment2.comment);
                        break;

                    case R.id.action_delete:
                        CommentMenuFragment fragment3 = (CommentMenuFragment) obj;
                        fragment3.callbacks.onDeleteComment(fragment3.comment);
                        break;

                    case R.id.action_edit:
                        CommentMenuFragment fragment4 = (CommentMenuFragment) obj;
                        fragment4.callbacks.onEditComment(fragment4.comment);
                        break;

                    case R.id.action_reply:
                        CommentMenuFragment fragment5 = (CommentMenuFragment) obj;
                        fragment5.callbacks.onReplyToComment(fragment5.comment);
                        break;

                    case R.id.action_save:
                        CommentMenuFragment fragment6 = (CommentMenuFragment) obj;
                        fragment6.callbacks.onSaveComment(fragment6.comment);
                        break;

                    case R.id.action_share:
                        CommentMenuFragment fragment7 = (CommentMenuFragment) obj;
                        fragment7.callbacks.onShareComment(fragment7.comment);
                        break;

                    default:
                        break;
                }

                ((CommentMenuFragment) obj).dismiss();
                break;

            case 22:
                // Link actions read fragment.link. Vote, hide and save need a logged-in session
                // and call onRedditStatusClicked when there is none.
                switch (item.getItemId()) {
                    case R.id.action_about:
                        LinkContextMenuFragment fragment9 = (LinkContextMenuFragment) obj;

                        fragment9.callbacks.openSubredditInfo(fragment9.link.subreddit);
                        break;

                    case R.id.action_copy:
                        LinkContextMenuFragment fragment10 = (LinkContextMenuFragment) obj;

                        fragment10.callbacks.copyPostLink(fragment10.link.url);
                        break;

                    case R.id.action_downvote:
                        // A downvote toggles: if likes is already false it is set back to null and
                        // the vote is removed. If likes is null or true it becomes false and a
                        // downvote is sent.
                        if (SessionManager.getInstance().isLoggedIn()) {
                            LinkContextMenuFragment voteFragment = (LinkContextMenuFragment) obj;
                            Boolean likes = voteFragment.link.likes;

                            if (likes != null && !likes) {
                                // The local likes field is changed before the session call and
                                // before onPostVoted, so the callback sees the new vote state.
                                voteFragment.link.likes = null;
                                SessionManager.getInstance().unvote(voteFragment.link);
                            } else {
                                voteFragment.link.likes = false;
                                SessionManager.getInstance().downvote(voteFragment.link);
                            }

                            voteFragment.callbacks.onPostVoted(voteFragment.link);
                        } else {
                            LinkContextMenuFragment fragment11 = (LinkContextMenuFragment) obj;
                            fragment11.callbacks.onRedditStatusClicked();
                        }
                        break;

                    case R.id.action_go_to_subreddit:
                        LinkContextMenuFragment fragment12 = (LinkContextMenuFragment) obj;

                        fragment12.callbacks.openSubreddit(fragment12.link.subreddit);
                        break;

                    case R.id.action_hide:
                        if (SessionManager.getInstance().isLoggedIn()) {
                            LinkContextMenuFragment hideFragment = (LinkContextMenuFragment) obj;

                            // Hiding toggles: an already hidden link gets SaveTask mode 1 and
                            // hidden=false, and any other link gets mode 0 and hidden=true. Each
                            // path calls the matching unhidden or hidden callback.
                            if (hideFragment.link.hidden) {
                                (new SaveTask(hideFragment.link.name, 1)).execute(new Void[0]);
                                Link link = hideFragment.link;
                                // The flag is flipped locally right after the task starts, without
                                // waiting for its result, so the UI updates at once.
                                link.hidden = false;
                                hideFragment.callbacks.onPostUnhidden(link);
                            } else {
                                (new SaveTask(hideFragment.link.name, 0)).execute(new Void[0]);
                                Link markFragment = hideFragment.link;
                                markFragment.hidden = true;
                                hideFragment.callbacks.onLinkHidden(markFragment);
                            }
                        } else {
                            LinkContextMenuFragment fragment13 = (LinkContextMenuFragment) obj;
                            fragment13.callbacks.onRedditStatusClicked();
                        }
                        break;

                    case R.id.action_open_in_browser:
                        LinkContextMenuFragment fragment14 = (LinkContextMenuFragment) obj;
                        // The browser intent is built from link.url whether or not j() is
                        // available, but it is only started when j() is non-null.
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(fragment14.link.url));

                        if (fragment14.j() != null) {
                            fragment14.j().startActivity(intent);
                        }
                        break;

                    case R.id.action_report:
                        LinkContextMenuFragment fragment15 = (LinkContextMenuFragment) obj;

                        fragment15.callbacks.reportPost(fragment15.link);
                        break;

                    case R.id.action_save:
                        if (SessionManager.getInstance().isLoggedIn()) {
                            LinkContextMenuFragment saveFragment = (LinkContextMenuFragment) obj;

                            // Saving mirrors hiding: a saved link gets mode 3 and saved=false, and
                            // an unsaved one gets mode 2 and saved=true. The matching unsaved or
                            // saved callback follows the local change.
                            if (saveFragment.link.saved) {
                                (new SaveTask(saveFragment.link.name, 3))
                                        .execute(new Void[0]);
                                Link link = saveFragment.link;
                                link.saved = false;
                                saveFragment.callbacks.onPostUnsaved(link);
                            } else {
                                (new SaveTask(saveFragment.link.name, 2))
                                        .execute(new Void[0]);
                                Link markFragment = saveFragment.link;
                                markFragment.saved = true;
                                saveFragment.callbacks.onPostSaved(markFragment);
                            }
                        } else {
                            LinkContextMenuFragment fragment16 = (LinkContextMenuFragment) obj;

                            fragment16.callbacks.onRedditStatusClicked();
                        }
                        break;

                    case R.id.action_share:
                        // Sends the post URL as plain text with the subject "Share". The intent
                        // goes through a chooser whose title is the action_share_link string read
                        // through n().
                        Intent shareIntent = new Intent();

                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Share");
                        LinkContextMenuFragment fragment17 = (LinkContextMenuFragment) obj;
                        shareIntent.putExtra(Intent.EXTRA_TEXT, fragment17.link.url);
                        shareIntent.setType("text/plain");
                        LinkContextMenuFragment shareFragment = (LinkContextMenuFragment) obj;

                        shareFragment.c0(Intent.
                                createChooser(shareIntent, shareFragment.n()
                                        .getText(R.string.action_share_link)));
                        break;

                    case R.id.action_upvote:
                        if (SessionManager.getInstance().isLoggedIn()) {
                            LinkContextMenuFragment voteFragment = (LinkContextMenuFragment) obj;
                            Boolean likes = voteFragment.link.likes;

                            // An upvote toggles the same way as a downvote: likes that is already
                            // true is cleared to null and unvoted, while null or false becomes
                            // true with an upvote.
                            if (likes != null && likes) {
                                voteFragment.link.likes = null;
                                SessionManager.getInstance().unvote(voteFragment.link);
                            } else {
                                voteFragment.link.likes = true;
                                SessionManager.getInstance().upvote(voteFragment.link);
                            }

                            voteFragment.callbacks.onPostVoted(voteFragment.link);
                        } else {
                            LinkContextMenuFragment fragment18 = (LinkContextMenuFragment) obj;
                            fragment18.callbacks.onRedditStatusClicked();
                        }
                        break;

                    case R.id.action_view_author:
                        LinkContextMenuFragment authorFragment = (LinkContextMenuFragment) obj;

                        // Reuses the intent local declared in the open-in-browser case; Java's
                        // switch-block scope allows this because it is assigned here before use.
                        // Adding braces around that earlier case would break this line.
                        intent = new
                                Intent(authorFragment.j(), ProfileActivity.class);
                        // Passes the post author's name under "USER" so ProfileActivity knows
                        // whose profile to show.
                        intent.putExtra("USER", authorFragment.link.author);
                        authorFragment.c0(intent);
                        break;

                    default:
                        break;
                }

                ((LinkContextMenuFragment) obj).dismiss();
                break;

            default:
                // Any kind other than 21 or 22 treats target as a VideoMenuFragment. Its four
                // actions take no arguments, so the callbacks must already know which video they
                // refer to.
                switch (item.getItemId()) {
                    case R.id.action_copy_link:
                        ((VideoMenuFragment) obj).callbacks.copyLink();
                        break;

                    case R.id.action_download:
                        ((VideoMenuFragment) obj).callbacks.download();
                        break;

                    case R.id.action_open_in_browser:
                        ((VideoMenuFragment) obj).callbacks.openInBrowser();
                        break;

                    case R.id.action_share_link:
                        ((VideoMenuFragment) obj).callbacks.shareLink();
                        break;

                    default:
                        break;
                }

                ((VideoMenuFragment) obj).dismiss();
                break;
        }
    }

    @Override
    public void addComment(Comment comment) {
        int i = kind;
        Object obj = target;

        // Kind 12 drops the comment; other kinds insert it into the CommentsFragment's adapter.
        switch (i) {
            case 12:
                return;

            default:
                // A null comment is skipped, so a failed or empty reply result leaves the list
                // unchanged.
                if (comment != null) {
                    ((CommentsFragment) obj).
                            adapter.insertComment(comment);
                }
                break;
        }
    }

    @Override
    public void onLoadMore() {
        // Casts target to MultiredditFragment regardless of kind, so this handler must wrap one
        // when registered as a load-more listener.
        MultiredditFragment fragment = (MultiredditFragment) target;

        // Skips the request while a load is in progress or after the end of the list was reached.
        // Repeated scroll events therefore do not start overlapping or pointless LinkLoadTasks.
        if (!fragment.loading && !fragment.endReached) {
            new LinkLoadTask(fragment, 0).execute(new Void[0]);
        }
    }

    @Override
    public void showLinkPreview(Link link) {
        int i = kind;
        Object obj = target;

        // Kind 11 opens a preview dialog on the SearchActivity; other kinds treat the tap as a
        // link click on the SubredditFragment's callbacks.
        switch (i) {
            case 11:
                (LinkPreviewDialogFragment.newInstance(link)).
                        show(((SearchActivity) obj).getSupportFragmentManager(),
                                "fragment_link_preview");
                break;

            default:
                SubredditFragment fragment = (SubredditFragment) obj;
                fragment.callbacks.onLinkClicked(link);
                break;
        }
    }

    @Override
    public void showCommentAwards(Comment comment) {
        int i = kind;
        Object obj = target;

        // Kind 12 expects a SettingsAccessibilityActivity target and shows the awards there. Other
        // kinds reach the CommentsActivity behind a CommentsFragment.
        switch (i) {
            case 12:
                (AwardsFragment.newInstance(comment.awards)).
                        show(((SettingsAccessibilityActivity) obj).getSupportFragmentManager(),
                                "awards_fragment");
                break;

            default:
                CommentsFragment fragment = (CommentsFragment) obj;
                CommentsActivity activity = (CommentsActivity) fragment.callbacks;
                AwardsFragment dialog = AwardsFragment.newInstance(comment.awards);

                dialog.show(activity.getSupportFragmentManager(), "awards_fragment");
                break;
        }
    }

    @Override
    public void showCommentMenu(Comment comment) {
        int i = kind;
        Object obj = target;

        switch (i) {
            case 12:
                return;

            default:
                CommentsFragment fragment = (CommentsFragment) obj;

                // The menu is only shown while fragment.g() is non-null, and its fragment manager
                // hosts the dialog.
                if (fragment.g() != null) {
                    CommentMenuFragment menuFragment = CommentMenuFragment.newInstance(comment);

                    menuFragment.show(fragment.g().getSupportFragmentManager(), "comment_menu_fragment");
                }
                break;
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Object obj = target;

        int i = kind;

        // Kind 8 handles comment sorts on a CommentsActivity; every other kind handles multireddit
        // sorts on a MultiredditActivity.
        switch (i) {
            case 8:
                switch (item.getItemId()) {
                    case R.id.sort_best:
                        CommentsActivity activity4 = (CommentsActivity) obj;

                        // Each comment sort first applies the sort key through NetworkUtils and
                        // then reloads the thread with the same key, e.g. sort_best uses
                        // "confidence".
                        NetworkUtils.applyCommentSort(activity4, "confidence");
                        CommentsActivity.reloadThread(activity4, "confidence");
                        break;

                    case R.id.sort_controversial:
                        CommentsActivity activity3 = (CommentsActivity) obj;

                        NetworkUtils.applyCommentSort(activity3, "controversial");
                        CommentsActivity.reloadThread(activity3, "controversial");
                        break;

                    case R.id.sort_new:
                        CommentsActivity activity2 = (CommentsActivity) obj;

                        NetworkUtils.applyCommentSort(activity2, "new");
                        CommentsActivity.reloadThread(activity2, "new");
                        break;

                    case R.id.sort_old:
                        CommentsActivity activity = (CommentsActivity) obj;

                        NetworkUtils.applyCommentSort(activity, "old");
                        CommentsActivity.reloadThread(activity, "old");
                        break;

                    case R.id.sort_qa:
                        CommentsActivity activity6 = (CommentsActivity) obj;

                        NetworkUtils.applyCommentSort(activity6, "qa");
                        CommentsActivity.reloadThread(activity6, "qa");
                        break;

                    case R.id.sort_top:
                        CommentsActivity activity5 = (CommentsActivity) obj;

                        NetworkUtils.applyCommentSort(activity5, "top");
                        CommentsActivity.reloadThread(activity5, "top");
                        break;

                    default:
                        break;
                }

                // Kind 8 reports every item as handled, including ids it did not match.
                return true;

            default:
                int id;

                id = item.getItemId();

                // Rising is tested separately, and the nested switch handles hot, new and the six
                // top periods; sort_top itself returns true before any sort is applied or anything
                // reloads.
                if (id != R.id.sort_rising) {
                    switch (id) {
                        case R.id.sort_hot:
                            // Hot, new and rising pass a null time period; only the top variants
                            // pass one, such as "day" or "year".
                            NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                    obj, "hot", null);
                            break;

                        case R.id.sort_new:
                            NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                    obj, "new", null);
                            break;

                        default:
                            switch (id) {
                                case R.id.sort_top:
                                    return true;

                                case R.id.sort_top_all:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "all");
                                    break;

                                case R.id.sort_top_day:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "day");
                                    break;

                                case R.id.sort_top_hour:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "hour");
                                    break;

                                case R.id.sort_top_month:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "month");
                                    break;

                                case R.id.sort_top_week:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "week");
                                    break;

                                case R.id.sort_top_year:
                                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                                            obj, "top", "year");
                                    break;

                                default:
                                    break;
                            }
                            break;
                    }
                } else {
                    NetworkUtils.applyMultiredditSort((MultiredditActivity)
                            obj, "rising", null);
                }

                // After any multireddit sort, including an unmatched id, the view reloads from
                // mMultireddit when set, otherwise from mMultiredditPath. It stays unchanged when
                // both are null.
                MultiredditActivity activity = (MultiredditActivity) obj;

                if (activity.mMultireddit != null) {
                    activity.showMultireddit((activity.mMultireddit));
                } else {
                    MultiredditActivity activity2 = (MultiredditActivity) obj;

                    if (activity2.mMultiredditPath != null) {
                        activity2
                                .showMultiredditPath(activity2.mMultiredditPath);
                    }

                }
                break;
        }
        return true;
    }

    @Override
    public void onSuccess(final Object result) {
        // Ignores the task result and kind: a successful task always opens SubscriptionActivity
        // from the MainActivity target.
        final MainActivity activity = (MainActivity) target;
        activity.startActivity(new Intent(activity, SubscriptionActivity.class));
    }

    @Override
    public void openLink(Link link) {
        int i = kind;
        Object obj = target;

        // Kind 11 opens the comments screen for the link from the SearchActivity and waits for a
        // result with request code 1001; other kinds forward to openPost.
        switch (i) {
            case 11:
                SearchActivity activity = (SearchActivity) obj;
                Intent intent = new Intent(activity, CommentsActivity.class);

                intent.putExtra("LINK", link);
                activity.startActivityForResult(intent, 1001);
                break;

            default:
                SubredditFragment fragment = (SubredditFragment) obj;

                fragment.callbacks.openPost(link);
                break;
        }
    }

    @Override
    public Object createCipher() throws GeneralSecurityException {
        // Collects the named providers in this fixed priority order, skipping any not registered
        // with Security.
        final ArrayList<Provider> provs = new ArrayList<>();

        for (final String provider : new String[] {
                "GmsCore_OpenSSL",
                "AndroidOpenSSL",
                "Conscrypt"
        }) {
            final Provider prov = Security.getProvider(provider);

            if (null != prov)
                provs.add(prov);
        }

        Exception toThrow = null;

        // Returns the first provider's cipher that builds without an exception. Example: if
        // AndroidOpenSSL fails and Conscrypt succeeds, Conscrypt's result is returned and the
        // earlier error is dropped.
        for (final Provider prov : provs) {
            try {
                return ((ProviderCipherFactory) target).createForProvider(prov);
            } catch (final Exception err) {
                // Only the first failure is kept, as the cause of the final exception.
                if (null == toThrow)
                    toThrow = err;
            }
        }

        // Thrown when every listed provider failed or none is registered; in the second case the
        // cause is null.
        throw new GeneralSecurityException("No good Provider found.", toThrow);
    }

    @Override
    public void onGenerated(Palette colorPalette) {
        int i = kind;
        Object obj = target;

        switch (i) {
            // Kind 14 colors the SubredditActivity owned by a ChipIconTarget; any other kind
            // colors a post row from a DrawableTarget.
            case 14:
                ChipIconTarget target2 = (ChipIconTarget) obj;
                // Starts from the app's primary color so that a missing swatch leaves a usable
                // tint.
                int i2 = ((SubredditActivity) target2.owner).getResources().
                        getColor(R.color.colorPrimary, null);
                Target colorRole = Target.VIBRANT;
                Palette.Swatch orDefault = colorPalette.getSwatchForTarget(colorRole);

                ChipIconTarget obj4;

                if (orDefault != null) {
                    // A vibrant swatch, when present, replaces the primary color.
                    i2 = orDefault.getRgb();
                }

                Object obj2 = target2.owner;

                // If the color still equals the primary color, whether because there was no
                // vibrant swatch or because it matched, the muted swatch is tried instead.
                if (i2 == ((SubredditActivity) obj2).getResources().
                        getColor(R.color.colorPrimary, null)) {
                    i2 = ((SubredditActivity) obj2).getResources().
                            getColor(R.color.colorPrimary, null);
                    Target colorRole2 = Target.MUTED;
                    Palette.Swatch orDefault2 = colorPalette.getSwatchForTarget(colorRole2);

                    if (orDefault2 != null) {
                        i2 = orDefault2.getRgb();
                    }
                    obj4 = (ChipIconTarget) obj;
                } else {
                    obj4 = (ChipIconTarget) obj;
                }

                Object obj3 = obj4.owner;

                FloatingActionButton floatingActionButton =  (((SubredditActivity) obj3).fab);
                ColorStateList valueOf = ColorStateList.valueOf(i2);
                // The chosen color tints the FAB and, when the subreddit fragment and its list
                // exist, the list's scroll bar.
                floatingActionButton.setBackgroundTintList(valueOf);

                SubredditFragment fragment = ((SubredditActivity) obj3).
                        subredditFragment;
                if (fragment != null) {
                    CustomScrollBarRecyclerView customScrollBarRecyclerView = fragment.recyclerView;

                    if (customScrollBarRecyclerView != null) {
                        customScrollBarRecyclerView.setScrollBarColor(i2);
                        // Leaves the method straight away; it has the same effect as the break
                        // that follows.
                        return;
                    }
                }

                break;
            default:
                // z chooses the palette side: when the masked uiMode equals 32, the dark-muted
                // swatch and color are used, otherwise the light-muted ones.
                boolean z = (((Context) ((DrawableTarget) obj).target).getResources().getConfiguration().uiMode
                        & 0x30) == 32;
                Palette.Swatch orDefault3 = null;

                if (!z) {
                    Target colorRole3 = Target.LIGHT_MUTED;
                    orDefault3 = colorPalette.getSwatchForTarget(colorRole3);
                } else {
                    Target colorRole4 = Target.DARK_MUTED;
                    orDefault3 = colorPalette.getSwatchForTarget(colorRole4);
                }

                // Without a swatch for the chosen side, the row's views keep whatever colors they
                // already had.
                if (null != orDefault3) {
                    Object obj5 = ((DrawableTarget) obj).target;
                    Object obj6 = ((DrawableTarget) obj).owner;

                    // The card footer color is the fallback that getLightMutedColor and
                    // getDarkMutedColor return when the palette lacks that swatch.
                    int color = ((Context) obj5).getResources()
                            .getColor(R.color.cardFooterColor, null);

                    if (!z) {
                        // URL text and its icons get a contrast-adjusted color: factor 1.75 on the
                        // light side and 3 on the dark side.
                        color = colorPalette.getLightMutedColor(color);
                        if (color == ((Context) obj5).getResources()
                                .getColor(R.color.cardFooterColor, null)) {
                            color = colorPalette.getLightMutedColor(((Context) obj5).getResources()
                                    .getColor(R.color.cardFooterColor, null));
                        }
                        ((PostViewHolder2) obj6).url.setTextColor(DisplayUtils.adjustContrast(color, 1.75F));
                        ((PostViewHolder2) obj6).url.setCompoundDrawableTintList(
                                ColorStateList.valueOf(
                                        DisplayUtils.adjustContrast(color, 1.75F)));
                    } else {
                        color = colorPalette.getDarkMutedColor(color);
                        if (color == ((Context) obj5).getResources()
                                .getColor(R.color.cardFooterColor, null)) {
                            color = colorPalette.getDarkMutedColor(((Context) obj5).getResources()
                                    .getColor(R.color.cardFooterColor, null));
                        }
                        ((PostViewHolder2) obj6).url.setTextColor(DisplayUtils.adjustContrast(color, 3F));
                        ((PostViewHolder2) obj6).url.setCompoundDrawableTintList(
                                ColorStateList.valueOf(DisplayUtils.adjustContrast(color, 3F)));
                    }

                    ((PostViewHolder2) obj6).cardFooter.setBackgroundColor(color);

                    // The URL background is tinted only when one is set, avoiding a call on null.
                    if (((PostViewHolder2) obj6).url.getBackground() != null)
                        ((PostViewHolder2) obj6).
                                url.getBackground().setTint(color);

                    // The image overlay runs top to bottom from the constant start color to the
                    // footer color, with square corners.
                    GradientDrawable gradientDrawable = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            new int[]{16777215, color});
                    gradientDrawable.setCornerRadius(0f);
                    ((PostViewHolder2) obj6).imageGradient.setBackground(gradientDrawable);

                    if (!z) {
                        // Both branches set alpha 125 out of 255, so the crosspost and
                        // external-link cards get a translucent version of the footer color.
                        color = ColorUtils.setAlphaComponent(color, 125);
                    } else {
                        color = ColorUtils.setAlphaComponent(color, 125);
                    }

                    ((PostViewHolder2) obj6).crosspostCard.setCardBackgroundColor(color);

                    ((PostViewHolder2) obj6).
                            crosspostTitle.setTextColor(orDefault3.getTitleTextColor());
                    ((PostViewHolder2) obj6).
                            crosspostSubtitle.setTextColor(orDefault3.getBodyTextColor());

                    ((PostViewHolder2) obj6).extUrlCard.setCardBackgroundColor(color);

                    ((PostViewHolder2) obj6).extTitle.setTextColor(orDefault3.getTitleTextColor());
                    ((PostViewHolder2) obj6).extUrl.setTextColor(orDefault3.getBodyTextColor());
                }
                break;
        }
    }

    @Override
    public boolean loadMoreComments(Comment comment) {
        int i = kind;
        // Stays false unless a load task was actually started, so callers can tell whether a fetch
        // began.
        boolean fetched = false;

        switch (i) {
            case 12:
                // Kind 12 never loads more comments.
                return false;

            default:
                CommentsFragment cfragment = (CommentsFragment) target;

                // The loading flag is set before the task starts, so a second request during a
                // fetch shows a snackbar instead of starting a parallel load.
                if (!cfragment.loading) {
                    cfragment.loading = true;
                    // The task gets the placeholder comment and its parent from the adapter, which
                    // tells it where the fetched replies belong.
                    LoadCommentsTask task = new LoadCommentsTask(cfragment,
                            comment, cfragment.adapter
                            .findParent(comment));

                    task.execute();
                    fetched = true;
                } else {
                    CommentsFragment fragment2 = (CommentsFragment) target;
                    CommentsActivity activity = (CommentsActivity) fragment2.callbacks;
                    Snackbar.make(activity.rootView,
                            R.string.concurrent_more_comments_call, -1).show();
                }
        }

        return fetched;
    }

    /**
     * A tap on a comment row of a thread folds or unfolds its replies. Kind 12 (the sample comment
     * of the accessibility settings) ignores the tap.
     */
    @Override
    public void onCommentContextClicked(Comment comment) {
        switch (kind) {
            case 12:
                return;

            default:
                ((CommentsFragment) target).adapter.toggleCollapse(comment);
                break;
        }
    }

    @Override
    public Object then(Task task) {
        // Ignores the task and always continues with a null result.
        return null;
    }

    @Override
    public void onSubredditSelected(Subreddit subreddit) {
        int i = kind;
        Object obj = target;

        // Kind 20 shows the subreddit in MainActivity and records it as recent under the current
        // username before dismiss(). Other kinds hand it to a SubmitPostActivity.
        switch (i) {
            case 20:
                SubredditSearchFragment fragment = (SubredditSearchFragment) obj;
                ((MainActivity) fragment.callbacks).showSubreddit(subreddit);
                // The recent entry is keyed by the session's current username, and fragment.j() is
                // passed as the first argument.
                FilterUtils.saveRecentSubreddit(fragment.j(),
                        SessionManager.getInstance().username, subreddit);
                fragment.dismiss();
                break;

            default:
                SelectSubredditFragment selectFragment = (SelectSubredditFragment) obj;
                ((SubmitPostActivity) selectFragment.callbacks).setSubreddit(subreddit);
                // The chosen subreddit goes to the SubmitPostActivity behind the fragment before
                // the selection dialog closes.
                selectFragment.dismiss();
                break;
        }
    }

}
