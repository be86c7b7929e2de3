/*
 * Single callback class serving many unrelated UI events: sort popups, search filter chips, the
 * comments and multireddit menu sheets, endless-scroll loading, Glide-backed markdown images, an
 * attestation failure toast and subreddit selection. Each instance carries an int type and an
 * Object target. Methods that branch switch on type to decide which class target is cast to, so
 * pairing a type with the wrong target fails with ClassCastException at the first event. Target is
 * read on every call, so each event acts on whatever object the field holds at that moment.
 */
package app.ui.handlers;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.v2_2;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.target.Target;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.NfRApplication;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import io.noties.markwon.image.AsyncDrawable;

import java.util.ArrayList;

import app.ui.AwardsFragment;
import app.ui.CommentsMenuCallbacks;
import app.ui.CommentsMenuFragment;
import app.ui.MultiredditMenuFragment;
import app.ui.SearchCommentsFragment;
import app.ui.SearchMenuFragment;
import app.ui.SelectSubredditFragment;
import app.ui.SidebarFragment;

import app.ui.lists.CommentsFragment;
import app.ui.lists.LinkLoadTask;
import app.ui.lists.MultiredditFragment;
import app.ui.lists.SubredditFragment;

import app.network.SessionManager;

import app.actions.CommentsDialogClickListener;
import app.actions.RedditAsyncTask;
import app.actions.SubredditPagerAdapter;

import app.util.FilterUtils;

import app.tasks.SaveTask;

import menu.CommentSortMenu;
import menu.SortMenu;

import callbacks.ActionBinder;
import loading.LoadMoreListener;
import callbacks.SubredditCallbacks;

import selection.ItemSelectListener;

import images.ImageStore;

import w9.y_2;

import util.NetworkUtils;

public final class EventDispatcher implements OnFailureListener, PopupMenu.OnMenuItemClickListener, ActionBinder, LoadMoreListener, ItemSelectListener, ChipGroup.OnCheckedChangeListener, SubredditCallbacks, ImageStore {
    /**
     * Selects the branch in onMenuItemClick (9, 10, otherwise), handleActionItem (17, otherwise)
     * and onLoadMore (11, otherwise). Methods without a switch ignore it.
     */
    public final int type;
    /**
     * Object acted upon, cast to a different class by each method. It is not final, and it stays
     * null when the SwipeDismissBehavior constructor is used.
     */
    public Object target;

    /**
     * The type must match the class of target expected by the callback the instance is registered
     * for, for example 9 with a MainActivity for sort menu clicks.
     */
    public EventDispatcher(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /**
     * Fixes type at 4 and configures the passed behavior. No field keeps the behavior afterwards,
     * so this setup is the constructor's only lasting effect.
     */
    public EventDispatcher(SwipeDismissBehavior swipeDismissBehavior) {
        this.type = 4;
        // Each distance is clamped into 0..1 before use. Because 0.1 and 0.6 are already in range,
        // fading starts at 0.1 of the swipe distance and ends at 0.6.
        swipeDismissBehavior.setStartAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.1f), 1.0f));
        swipeDismissBehavior.setEndAlphaSwipeDistance(Math.min(Math.max(0.0f, 0.6f), 1.0f));
        // Direction 0 is SwipeDismissBehavior's start-to-end constant, so only swipes toward the
        // end edge dismiss.
        swipeDismissBehavior.setSwipeDirection(0);
    }

    @Override
    public final void showAwards(Link link) {
        // Requires target to be a SettingsPostViewActivity. The awards sheet is shown through its
        // support fragment manager under the tag awards_fragment.
        AwardsFragment.newInstance(link.awards).show(((SettingsPostViewActivity) this.target).getSupportFragmentManager(), "awards_fragment");
    }

    @Override
    public final void showLoginRequired() {
    }

    @Override
    public final void openLink(Link link) {
    }

    @Override
    public final void showLinkPreview(Link link) {
    }

    @Override
    public final void showLinkContextMenu(Link link) {
    }

    @Override
    public final void onFailure(Exception exception) {
        // The exception is not inspected, so every failure gives the same short toast. It is shown
        // through the application context rather than an activity.
        Context context = NfRApplication.appContext;
        Toast.makeText(context, "Device failed attestation, unable to login", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        // For each type, the clicked item first updates the stored sort and then the visible list
        // is reloaded. Only the ids that return early skip the reload.
        switch (this.type) {
            case 9: {
                MainActivity mainActivity = (MainActivity) this.target;
                switch (menuItem.getItemId()) {
                    // These two ids return true before any sort change or reload. Every other id,
                    // including unknown ones, reaches the reload below.
                    case R.id.action_sort:
                        return true;
                    case R.id.sort_hot:
                        NetworkUtils.applySort(mainActivity, "hot", null);
                        break;
                    case R.id.sort_new:
                        NetworkUtils.applySort(mainActivity, "new", null);
                        break;
                    case R.id.sort_rising:
                        NetworkUtils.applySort(mainActivity, "rising", null);
                        break;
                    case R.id.sort_top:
                        return true;
                    case R.id.sort_top_all:
                        // Top entries pass the time window as the second argument, while hot, new
                        // and rising pass null. For example, sort_top_week calls applySort with
                        // top and week, and then the pager's first fragment reloads.
                        NetworkUtils.applySort(mainActivity, "top", "all");
                        break;
                    case R.id.sort_top_day:
                        NetworkUtils.applySort(mainActivity, "top", "day");
                        break;
                    case R.id.sort_top_hour:
                        NetworkUtils.applySort(mainActivity, "top", "hour");
                        break;
                    case R.id.sort_top_month:
                        NetworkUtils.applySort(mainActivity, "top", "month");
                        break;
                    case R.id.sort_top_week:
                        NetworkUtils.applySort(mainActivity, "top", "week");
                        break;
                    case R.id.sort_top_year:
                        NetworkUtils.applySort(mainActivity, "top", "year");
                        break;
                    default:
                        break;
                }
                // The reload is skipped without notice when the pager adapter has not been created
                // yet or has no first fragment.
                SubredditPagerAdapter pagerAdapter = ((MainActivity) this.target).pagerAdapter;
                if (pagerAdapter != null) {
                    SubredditFragment subredditFragment = pagerAdapter.findFirstFragment();
                    if (subredditFragment != null) {
                        subredditFragment.reloadSubreddit();
                    }
                }
                return true;
            }
            // Same sort handling as type 9, but on a ProfileActivity. Afterwards the profile's
            // currentPage is loaded again with null as the first argument.
            case 10: {
                ProfileActivity profileActivity = (ProfileActivity) this.target;
                switch (menuItem.getItemId()) {
                    case R.id.action_sort:
                        return true;
                    case R.id.sort_hot:
                        NetworkUtils.applySort(profileActivity, "hot", null);
                        break;
                    case R.id.sort_new:
                        NetworkUtils.applySort(profileActivity, "new", null);
                        break;
                    case R.id.sort_rising:
                        NetworkUtils.applySort(profileActivity, "rising", null);
                        break;
                    case R.id.sort_top:
                        return true;
                    case R.id.sort_top_all:
                        NetworkUtils.applySort(profileActivity, "top", "all");
                        break;
                    case R.id.sort_top_day:
                        NetworkUtils.applySort(profileActivity, "top", "day");
                        break;
                    case R.id.sort_top_hour:
                        NetworkUtils.applySort(profileActivity, "top", "hour");
                        break;
                    case R.id.sort_top_month:
                        NetworkUtils.applySort(profileActivity, "top", "month");
                        break;
                    case R.id.sort_top_week:
                        NetworkUtils.applySort(profileActivity, "top", "week");
                        break;
                    case R.id.sort_top_year:
                        NetworkUtils.applySort(profileActivity, "top", "year");
                        break;
                    default:
                        break;
                }
                ((ProfileActivity) this.target).loadPage(null, ((ProfileActivity) this.target).currentPage);
                return true;
            }
            default: {
                SubredditActivity subredditActivity = (SubredditActivity) this.target;
                // Unlike types 9 and 10, this branch has no case for action_sort. That id falls to
                // default, so it still reaches showSubredditFragment(null) below; only sort_top
                // returns before it.
                switch (menuItem.getItemId()) {
                    case R.id.sort_hot:
                        NetworkUtils.applySort(subredditActivity, "hot", null);
                        break;
                    case R.id.sort_new:
                        NetworkUtils.applySort(subredditActivity, "new", null);
                        break;
                    case R.id.sort_rising:
                        NetworkUtils.applySort(subredditActivity, "rising", null);
                        break;
                    case R.id.sort_top:
                        return true;
                    case R.id.sort_top_all:
                        NetworkUtils.applySort(subredditActivity, "top", "all");
                        break;
                    case R.id.sort_top_day:
                        NetworkUtils.applySort(subredditActivity, "top", "day");
                        break;
                    case R.id.sort_top_hour:
                        NetworkUtils.applySort(subredditActivity, "top", "hour");
                        break;
                    case R.id.sort_top_month:
                        NetworkUtils.applySort(subredditActivity, "top", "month");
                        break;
                    case R.id.sort_top_week:
                        NetworkUtils.applySort(subredditActivity, "top", "week");
                        break;
                    case R.id.sort_top_year:
                        NetworkUtils.applySort(subredditActivity, "top", "year");
                        break;
                    default:
                        break;
                }
                ((SubredditActivity) this.target).showSubredditFragment(null);
                return true;
            }
        }
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, int checkedId) {
        // Target must be a SearchMenuFragment, and only the subreddit, author and site chips are
        // handled. An id matching none of them, such as the -1 a ChipGroup reports when nothing is
        // checked, changes nothing.
        if (checkedId == ((SearchMenuFragment) this.target).subredditChip.getId()) {
            // Here 8 is View.GONE and 0 is View.VISIBLE. For the subreddit chip the hint is set
            // only while the field is hidden. The author and site branches below always set their
            // hint and reveal the field if needed.
            if (((SearchMenuFragment) this.target).filterLayout.getVisibility() == 8) {
                SearchMenuFragment searchMenuFragment = (SearchMenuFragment) this.target;
                searchMenuFragment.filterLayout.setHint(searchMenuFragment.q(R.string.search_filter_subreddit_hint));
                ((SearchMenuFragment) this.target).filterLayout.setVisibility(0);
                return;
            }
            return;
        }
        // The hint is replaced even when the field is already visible, so moving to this chip from
        // another relabels the field at once.
        if (checkedId == ((SearchMenuFragment) this.target).authorChip.getId()) {
            SearchMenuFragment searchMenuFragment = (SearchMenuFragment) this.target;
            searchMenuFragment.filterLayout.setHint(searchMenuFragment.q(R.string.search_filter_author_hint));
            if (((SearchMenuFragment) this.target).filterLayout.getVisibility() == 8) {
                ((SearchMenuFragment) this.target).filterLayout.setVisibility(0);
                return;
            }
            return;
        }
        if (checkedId == ((SearchMenuFragment) this.target).siteChip.getId()) {
            SearchMenuFragment searchMenuFragment = (SearchMenuFragment) this.target;
            searchMenuFragment.filterLayout.setHint(searchMenuFragment.q(R.string.search_filter_site_hint));
            if (((SearchMenuFragment) this.target).filterLayout.getVisibility() == 8) {
                ((SearchMenuFragment) this.target).filterLayout.setVisibility(0);
            }
        }
    }

    /**
     * Type 17 targets CommentsMenuFragment, whose callbacks must be a CommentsActivity. Any other
     * type targets MultiredditMenuFragment with MultiredditActivity callbacks. Every item, known
     * or not, ends by calling dismiss() on the fragment.
     */
    @Override
    public final void handleActionItem(MenuItem menuItem) {
        switch (this.type) {
            case 17:
                switch (menuItem.getItemId()) {
                    // Opens the sidebar for the subreddit of the activity's link, tagged
                    // sidebar_fragment.
                    case R.id.action_about: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        SidebarFragment.newInstance(commentsActivity.link.subreddit).show(commentsActivity.getSupportFragmentManager(), "sidebar_fragment");
                        break;
                    }
                    case R.id.action_copy: {
                        // Copies the link URL to the clipboard under the label Link, then confirms
                        // with a long snackbar on the activity's root view.
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        ((ClipboardManager) commentsActivity.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("Link", commentsActivity.link.url));
                        Snackbar.make(commentsActivity.rootView, commentsActivity.getString(R.string.copied_to_clipboard_link), Snackbar.LENGTH_LONG).show();
                        break;
                    }
                    case R.id.action_delete_post: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        // Deletion waits for confirmation. The dialog is not cancelable, and each
                        // button gets its own CommentsDialogClickListener: 1 for yes, 0 for no.
                        new AlertDialog.Builder(commentsActivity).setTitle(commentsActivity.getString(R.string.action_delete)).setMessage(commentsActivity.getString(R.string.delete_post_confirm_message)).setCancelable(false).setPositiveButton(commentsActivity.getString(R.string.yes), new CommentsDialogClickListener(commentsActivity, 1)).setNegativeButton(commentsActivity.getString(R.string.no), new CommentsDialogClickListener(commentsActivity, 0)).create().show();
                        break;
                    }
                    case R.id.action_edit_post: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        Intent intent = new Intent(commentsActivity, (Class<?>) EditPostActivity.class);
                        intent.putExtra("LINK", commentsActivity.link);
                        // The link travels under the extra LINK. The editor's result returns to
                        // the activity's onActivityResult with request code 4002.
                        commentsActivity.startActivityForResult(intent, 4002);
                        break;
                    }
                    case R.id.action_go_to_subreddit: {
                        CommentsMenuFragment commentsMenuFragment = (CommentsMenuFragment) this.target;
                        CommentsMenuCallbacks commentsMenuCallbacks = commentsMenuFragment.callbacks;
                        // Unlike the other cases, the subreddit name comes from the fragment's own
                        // link, not the activity's.
                        String subreddit = commentsMenuFragment.link.subreddit;
                        Context context = (CommentsActivity) commentsMenuCallbacks;
                        Intent intent = new Intent(context, (Class<?>) SubredditActivity.class);
                        intent.putExtra("SUBREDDIT", subreddit);
                        context.startActivity(intent);
                        break;
                    }
                    case R.id.action_hide: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        // Hide and save both require a session; without one, only a short snackbar
                        // appears. Otherwise the local flag is flipped as soon as the task starts,
                        // without waiting for its result, so the next tap sends the opposite mode.
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            Snackbar.make(commentsActivity.rootView, R.string.requires_login, Snackbar.LENGTH_SHORT).show();
                            break;
                        } else if (commentsActivity.link.hidden) {
                            // Mode 1 is sent when the link is already hidden and 0 when it is not.
                            // Save below uses 3 and 2 the same way.
                            new SaveTask(commentsActivity.link.name, 1).execute(new Void[0]);
                            commentsActivity.link.hidden = false;
                            break;
                        } else {
                            new SaveTask(commentsActivity.link.name, 0).execute(new Void[0]);
                            commentsActivity.link.hidden = true;
                            break;
                        }
                    }
                    case R.id.action_open_in_browser: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        // Opens the link URL with a generic VIEW intent, so the system picks the
                        // handling app.
                        commentsActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(commentsActivity.link.url)));
                        break;
                    }
                    case R.id.action_refresh: {
                        // Refresh does nothing until the activity holds a comments fragment.
                        CommentsFragment commentsFragment = ((CommentsActivity) ((CommentsMenuFragment) this.target).callbacks).commentsFragment;
                        if (commentsFragment != null) {
                            commentsFragment.reloadComments();
                        }
                        break;
                    }
                    case R.id.action_reply: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        // Opens the editor only if the link is neither locked nor archived, and
                        // the result returns with request code 4000. A link that is both gets the
                        // locked message, because that test comes first.
                        if (!commentsActivity.link.locked && !commentsActivity.link.archived) {
                            Intent intent = new Intent(commentsActivity, (Class<?>) MarkdownEditorActivity.class);
                            intent.putExtra("REPLY_TO_LINK", commentsActivity.link);
                            commentsActivity.startActivityForResult(intent, 4000);
                        } else if (commentsActivity.link.locked) {
                            Snackbar.make(commentsActivity.rootView, R.string.post_locked_reply, Snackbar.LENGTH_SHORT).show();
                        } else if (commentsActivity.link.archived) {
                            Snackbar.make(commentsActivity.rootView, R.string.post_archived_reply, Snackbar.LENGTH_SHORT).show();
                        }
                        break;
                    }
                    case R.id.action_save: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        if (!SessionManager.getInstance().isLoggedIn()) {
                            Snackbar.make(commentsActivity.rootView, R.string.requires_login, Snackbar.LENGTH_SHORT).show();
                            break;
                        } else if (commentsActivity.link.saved) {
                            new SaveTask(commentsActivity.link.name, 3).execute(new Void[0]);
                            commentsActivity.link.saved = false;
                            break;
                        } else {
                            new SaveTask(commentsActivity.link.name, 2).execute(new Void[0]);
                            commentsActivity.link.saved = true;
                            break;
                        }
                    }
                    case R.id.action_search_comments: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        if (commentsActivity.commentsFragment != null) {
                            commentsActivity.appBarLayout.setExpanded(false);
                            CommentsFragment commentsFragment = commentsActivity.commentsFragment;
                            // Search needs a comments fragment and a non-null g(). The app bar is
                            // collapsed before g() is checked, so it collapses even when nothing
                            // opens.
                            if (commentsFragment.g() != null) {
                                // The adapter's items are copied into a new ArrayList and passed
                                // as the COMMENTS parcelable list. The search sheet therefore
                                // receives its own list object, not the adapter's.
                                ArrayList arrayList = new ArrayList(commentsFragment.adapter.items);
                                SearchCommentsFragment searchCommentsFragment = new SearchCommentsFragment();
                                Bundle bundle = new Bundle();
                                bundle.putParcelableArrayList("COMMENTS", arrayList);
                                searchCommentsFragment.a0(bundle);
                                searchCommentsFragment.show(commentsFragment.g().getSupportFragmentManager(), "search_comments_fragment");
                            }
                        }
                        break;
                    }
                    case R.id.action_share: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        Intent intent = new Intent();
                        intent.setAction("android.intent.action.SEND");
                        // Only the link URL is shared, as plain text through a chooser titled from
                        // action_share_link. The subject extra is the fixed word Share.
                        intent.putExtra("android.intent.extra.SUBJECT", "Share");
                        intent.putExtra("android.intent.extra.TEXT", commentsActivity.link.url);
                        intent.setType("text/plain");
                        commentsActivity.startActivity(Intent.createChooser(intent, commentsActivity.getResources().getText(R.string.action_share_link)));
                        break;
                    }
                    case R.id.action_sort: {
                        CommentsActivity commentsActivity = (CommentsActivity) ((CommentsMenuFragment) this.target).callbacks;
                        // The menu's current choice is the fragment's sortOrder when a fragment
                        // exists. Otherwise it comes from the link's suggested sort and the
                        // use_suggested_comment_sort preference, which defaults to false.
                        boolean useSuggestedSort = commentsActivity.preferences.getBoolean("use_suggested_comment_sort", false);
                        String defaultSort = NetworkUtils.resolveCommentSort(commentsActivity, commentsActivity.link.suggestedSort, useSuggestedSort);
                        CommentsFragment commentsFragment = commentsActivity.commentsFragment;
                        String sortOrder = commentsFragment != null ? commentsFragment.sortOrder : defaultSort;
                        v2_2 commentSortMenu = new CommentSortMenu(commentsActivity, commentsActivity.fab, sortOrder, commentsActivity.link.suggestedSort);
                        // The menu is anchored to the activity's FAB, and its d is set to a
                        // MultiActionHandler of type 8 on the same activity before b() is called.
                        commentSortMenu.d = new MultiActionHandler(8, commentsActivity);
                        commentSortMenu.b();
                        break;
                    }
                    default:
                        break;
                }
                ((CommentsMenuFragment) this.target).dismiss();
                return;
            default:
                switch (menuItem.getItemId()) {
                    case R.id.action_cards: {
                        // Cards, classic and list each save their layout name through
                        // FilterUtils.saveLayout with the fragment's j(). Then, if the activity
                        // already holds a multireddit fragment, they call restoreScrollPosition on
                        // it.
                        FilterUtils.saveLayout(((MultiredditMenuFragment) this.target).j(), "CARDS");
                        MultiredditFragment multiredditFragment = ((MultiredditActivity) ((MultiredditMenuFragment) this.target).callbacks).mMultiredditFragment;
                        if (multiredditFragment != null) {
                            multiredditFragment.restoreScrollPosition();
                        }
                        break;
                    }
                    case R.id.action_classic: {
                        FilterUtils.saveLayout(((MultiredditMenuFragment) this.target).j(), "CLASSIC");
                        MultiredditFragment multiredditFragment = ((MultiredditActivity) ((MultiredditMenuFragment) this.target).callbacks).mMultiredditFragment;
                        if (multiredditFragment != null) {
                            multiredditFragment.restoreScrollPosition();
                        }
                        break;
                    }
                    case R.id.action_customize: {
                        MultiredditActivity multiredditActivity = (MultiredditActivity) ((MultiredditMenuFragment) this.target).callbacks;
                        // The settings screen's result returns to the multireddit activity with
                        // request code 1003.
                        multiredditActivity.startActivityForResult(new Intent(multiredditActivity, (Class<?>) SettingsPostViewActivity.class), 1003);
                        break;
                    }
                    case R.id.action_list: {
                        FilterUtils.saveLayout(((MultiredditMenuFragment) this.target).j(), "LIST");
                        MultiredditFragment multiredditFragment = ((MultiredditActivity) ((MultiredditMenuFragment) this.target).callbacks).mMultiredditFragment;
                        if (multiredditFragment != null) {
                            multiredditFragment.restoreScrollPosition();
                        }
                        break;
                    }
                    case R.id.action_sort: {
                        MultiredditActivity multiredditActivity = (MultiredditActivity) ((MultiredditMenuFragment) this.target).callbacks;
                        // The sort menu is built with the value 2 and anchored to the FAB. Its d
                        // is a MultiActionHandler of type 10 on the same activity.
                        v2_2 sortMenu = new SortMenu(multiredditActivity, multiredditActivity.fab, 2);
                        sortMenu.d = new MultiActionHandler(10, multiredditActivity);
                        sortMenu.b();
                        break;
                    }
                    default:
                        break;
                }
                ((MultiredditMenuFragment) this.target).dismiss();
                return;
        }
    }

    @Override
    public final void onLoadMore() {
        // Type 11 pages a SearchActivity, and any other type pages a SubredditFragment. Both start
        // a task with argument 0 on that same object.
        switch (this.type) {
            case 11: {
                SearchActivity searchActivity = (SearchActivity) this.target;
                // A task starts only when isLoading and canRetry are both false. While either is
                // true the callback returns without doing anything.
                if (!searchActivity.isLoading && !searchActivity.canRetry) {
                    new RedditAsyncTask((SearchActivity) this.target, 0).execute(new Void[0]);
                }
                return;
            }
            default: {
                SubredditFragment subredditFragment = (SubredditFragment) this.target;
                if (!subredditFragment.isLoading && !subredditFragment.canRetry) {
                    new LinkLoadTask((SubredditFragment) this.target, 0).execute(new Void[0]);
                }
                return;
            }
        }
    }

    /**
     * Type 21: the markdown image store over the Glide RequestManager in target.
     */
    @Override
    public final RequestBuilder<Drawable> load(AsyncDrawable drawable) {
        // Target must be the Glide RequestManager. The drawable's destination string is the load
        // model, so each image is fetched by that string alone.
        return ((RequestManager) this.target).load(drawable.getDestination());
    }

    /**
     * The parameter named target is the Glide Target to clear. The dispatcher's own field is
     * reached through this.target and is left unchanged.
     */
    @Override
    public final void cancel(Target<?> target) {
        ((RequestManager) this.target).clear(target);
    }

    /**
     * Hands the choice to the submitting activity first and then calls dismiss(), so the selection is
     * applied before that call.
     */
    @Override
    public final void onSubredditSelected(Subreddit subreddit) {
        ((SubmitPostActivity) ((SelectSubredditFragment) this.target).callbacks).setSubreddit(subreddit);
        ((SelectSubredditFragment) this.target).dismiss();
    }
}
