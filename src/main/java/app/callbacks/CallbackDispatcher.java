/*
 * Routes callbacks from many screens through one object: each instance holds an integer kind and a
 * target, and most callback methods switch on kind to choose which concrete type target is cast to
 * and which screen method is called. Kinds handled here are 3, 5, 6, 8, 10, 11, 12, 17 and 18,
 * plus 1 and 16 from the convenience constructors; any other value falls to each method's default
 * branch. onMenuItemClick, onCheckedChanged, createCipher, onFailure and onLoadMore ignore kind
 * and cast target directly. A caller must therefore pair kind with a target of the matching type,
 * or the cast throws ClassCastException. Apart from these two fields, no state is kept between
 * calls.
 */
package app.callbacks;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Toast;

import androidx.appcompat.widget.c_2;
import androidx.appcompat.widget.PopupMenu;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import com.google.android.gms.internal.measurement.f1_2;
import com.google.android.gms.internal.measurement.z0_2;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.elneren.nfr.widget.CustomScrollBarRecyclerView;

import app.actions.ChipIconTarget;
import app.actions.ProfileClickListener;

import adapters.SubredditAdapter;
import adapters.LinkAdapter;



import app.ui.dialogs.LinkPreviewDialogFragment;


import app.post.holder.PostViewHolder;

import callbacks.ActionBinder;
import listeners.CommentActionListener;
import callbacks.MessageCallbacks;

import app.ui.lists.CommentsFragment;
import app.ui.lists.InboxFragment;
import app.ui.lists.MultiredditCallbacks;
import app.ui.lists.MultiredditFragment;
import app.ui.lists.ProfilePageFragment;
import app.ui.lists.SubredditFragment;

import loading.LoadMoreListener;

import model.Thing;

import app.network.FriendTask;
import app.network.SessionManager;


import app.reports.RedditLoadTask;

import app.security.CipherFactory;
import app.security.ProviderCipherFactory;

import selection.ItemSelectListener;


import tasks.MultiredditsRefreshTask;
import tasks.SubscriptionsRefreshTask;


import toolbar.ToolbarListener;

import app.ui.AwardsFragment;
import app.ui.CommentMenuFragment;
import app.ui.DrawableTarget;
import app.ui.InboxMenuFragment;
import app.ui.LinkContextMenuFragment;
import app.ui.ProfileMenuFragment;
import app.ui.SubredditMenuFragment;
import app.ui.SubredditSearchFragment;

import app.util.FilterUtils;



import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

// Callback holder shared by many screens: `kind` selects the behaviour each callback runs,
// `target` is the object it acts on.
public final class CallbackDispatcher implements CipherFactory, LoadMoreListener, Palette.PaletteAsyncListener, OnFailureListener, ToolbarListener, MessageCallbacks, ActionBinder, ChipGroup.OnCheckedChangeListener, CommentActionListener, PopupMenu.OnMenuItemClickListener, ItemSelectListener {

    /**
     * Opens the awards sheet for a post; only the fragment manager it is shown in depends on kind.
     */
    @Override public final void showAwards(Link link) {
        switch (kind) {

            // Kind 8 means target is the post-view settings activity itself, so its own fragment
            // manager hosts the sheet.
            case 8 -> AwardsFragment.newInstance(link.awards).show(((SettingsPostViewActivity) target).getSupportFragmentManager(), "awards_fragment");
            // Every other kind expects a MultiredditFragment whose callbacks object is a
            // MultiredditActivity; that activity's fragment manager shows the sheet under the tag
            // "awards_fragment".
            default -> { var mrc = (MultiredditActivity) ((MultiredditFragment) target).callbacks;
                AwardsFragment.newInstance(link.awards).show(mrc.getSupportFragmentManager(), "awards_fragment"); }
        }
    }
    /**
     * Comment counterpart of showAwards, split between the inbox list (kind 11) and profile pages
     * (all other kinds).
     */
    @Override public final void showCommentAwards(Comment comment) {
        switch (kind) {

            case 11 -> { var inboxActivity = (InboxActivity) ((InboxFragment) target).callbacks;
                // The awards list is chosen by runtime type: a Link's awards, a Comment's awards,
                // or null when the object is neither.
                AwardsFragment.newInstance((Object) comment instanceof Link ? ((Link) (Object) comment).awards
                        : comment instanceof Comment ? comment.awards : null).show(inboxActivity.getSupportFragmentManager(), "awards_fragment"); }
            // For profile pages the call is forwarded to showCommentOptions on the ProfileActivity
            // instead of opening an awards sheet.
            default -> ((ProfileActivity) ((ProfilePageFragment) target).callbacks).showCommentOptions(comment);
        }
    }
    /**
     * Long-press menu for a post; kind 8 ignores it, and every other kind shows it from the
     * multireddit screen's activity.
     */
    @Override public final void showLinkContextMenu(Link link) {
        switch (kind) {

            // The post-view settings screen shows sample posts, so context menus, previews and
            // link opening are all ignored for kind 8.
            case 8 -> { /* no-op */ }
            default -> { var mrc = (MultiredditActivity) ((MultiredditFragment) target).callbacks;
                LinkContextMenuFragment.newInstance(link).show(mrc.getSupportFragmentManager(), "link_context_menu_fragment"); }
        }
    }
    /**
     * Shows the preview dialog for a post under the tag "fragment_link_preview", reached through
     * the MultiredditFragment's activity for all kinds except 8.
     */
    @Override public final void showLinkPreview(Link link) {
        switch (kind) {

            case 8 -> { /* no-op */ }
            // The title read on the next line is not used by this branch; only the link itself is
            // passed to the dialog.
            default -> { MultiredditCallbacks callbacks = ((MultiredditFragment) target).callbacks;
                String title = link.title;
                var mrc = (MultiredditActivity) callbacks;
                LinkPreviewDialogFragment.newInstance(link).show(mrc.getSupportFragmentManager(), "fragment_link_preview"); }
        }
    }
    /**
     * Opens the comments screen for a post by passing the whole Link in the "LINK" extra.
     */
    @Override public final void openLink(Link link) {
        switch (kind) {

            case 8 -> { /* no-op */ }
            default -> { MultiredditCallbacks callbacks = ((MultiredditFragment) target).callbacks;
                String title = link.title;
                var mrc = (MultiredditActivity) callbacks;
                // The intent is built on the MultiredditActivity so the comments screen reports
                // back to that activity.
                var intent = new Intent(mrc, CommentsActivity.class);
                intent.putExtra("LINK", link);
                // Started for a result, so the multireddit activity receives the outcome tagged
                // with request code 1001.
                mrc.startActivityForResult(intent, 1001); }
        }
    }
    /**
     * Shows the comment menu sheet, from the inbox list for kind 11 and from a profile page
     * otherwise.
     */
    @Override public final void showCommentMenu(Comment comment) {
        switch (kind) {

            case 11 -> { var inboxFragment = (InboxFragment) target;
                // g() is checked before use and called again for the fragment manager; when it
                // returns null the menu is silently skipped.
                if (inboxFragment.g() != null) {
                    CommentMenuFragment.newInstance(comment).show(inboxFragment.g().getSupportFragmentManager(), "comment_menu_fragment");
                } }
            default -> { var profilePageFragment = (ProfilePageFragment) target;
                if (profilePageFragment.g() != null) {
                    CommentMenuFragment.newInstance(comment).show(profilePageFragment.g().getSupportFragmentManager(), "comment_menu_fragment");
                } }
        }
    }
    /**
     * Left empty for every kind; opening a message does nothing through this dispatcher.
     */
    @Override public final void openMessage(Message message) { }
    /**
     * Reacts when an action needs a signed-in user; each kind responds in its own screen's way.
     */
    @Override public final void showLoginRequired() {
        switch (kind) {

            case 8 -> { /* no-op */ }
            // The inbox shows a short snackbar on its activity's root layout rather than opening
            // the login flow.
            case 11 -> Snackbar.make(((InboxActivity) ((InboxFragment) target).callbacks).rootLayout, R.string.requires_login, Snackbar.LENGTH_SHORT).show();
            // Multireddit and profile screens both hand off to onRedditStatusClicked, the same
            // method the profile menu uses when the user is not logged in.
            case 12 -> ((MultiredditActivity) ((MultiredditFragment) target).callbacks).onRedditStatusClicked();
            default -> ((ProfileActivity) ((ProfilePageFragment) target).callbacks).onRedditStatusClicked();
        }
    }
    /**
     * Adding a comment is a no-op here for every kind.
     */
    @Override public final void addComment(Comment comment) { }
    /**
     * Handles a tap in one of three bottom-sheet menus: inbox (kind 17), profile (kind 18), or the
     * subreddit menu (all other kinds).
     */
    @Override public final void handleActionItem(MenuItem item) {
        switch (kind) {

            // Each inbox category item sets the toolbar title and then asks the activity to show a
            // category by its key, for example action_post_replies shows "Post replies"-style text
            // with the key "selfreply".
            case 17 -> { var inboxMenu = (InboxMenuFragment) target;
                switch (item.getItemId()) {
                    // Each branch casts inboxMenu.callbacks afresh, so the menu's callbacks must
                    // be an InboxActivity for any item to work.
                    case R.id.action_comment_replies -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.comment_replies));
                        inboxActivity.showCategory(null, "comments"); }
                    case R.id.action_inbox -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.inbox));
                        inboxActivity.showCategory(null, "inbox"); }
                    case R.id.action_messages -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.messages));
                        inboxActivity.showCategory(null, "messages"); }
                    case R.id.action_post_replies -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.post_replies));
                        inboxActivity.showCategory(null, "selfreply"); }
                    // Composing a new message passes "RECIPIENT_UNKNOWN" as the recipient, so the
                    // send screen starts without a fixed addressee.
                    case R.id.action_send_message -> { Context context = (InboxActivity) inboxMenu.callbacks;
                        var intent = new Intent(context, SendMessageActivity.class);
                        intent.putExtra("MESSAGE_RECIPIENT", "RECIPIENT_UNKNOWN");
                        context.startActivity(intent); }
                    case R.id.action_sent -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.sent));
                        inboxActivity.showCategory(null, "sent"); }
                    case R.id.action_username_mentions -> { var inboxActivity = (InboxActivity) inboxMenu.callbacks;
                        inboxActivity.titleView.setText(inboxActivity.getString(R.string.username_mentions));
                        inboxActivity.showCategory(null, "mentions"); }
                    default -> { }
                }
                // dismiss is called after every inbox menu item, including unknown ids.
                inboxMenu.dismiss(); }
            // Profile menu items fall into two groups: category switches, which only retitle and
            // reload, and user actions (block, friend, message), which first check that the
            // account is loaded and the session is logged in.
            case 18 -> { var profileMenu = (ProfileMenuFragment) target;
                switch (item.getItemId()) {
                    // Blocking is only offered one way: an already blocked user gets a long toast
                    // about unblocking instead of an action.
                    case R.id.action_block_user -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        // A null account means the profile has not loaded, so a general error
                        // toast is shown and no login check is made.
                        if (profileActivity.account != null) {
                            if (SessionManager.getInstance().isLoggedIn()) {
                                if (profileActivity.account.isBlocked) {
                                    Toast.makeText(profileActivity, profileActivity.getString(R.string.unblock_user_message), Toast.LENGTH_LONG).show();
                                } else {
                                    // The snackbar stays until dismissed (LENGTH_INDEFINITE) so
                                    // the user must confirm with the "yes" action before blocking.
                                    Snackbar snackbar = Snackbar.make(profileActivity.rootLayout, R.string.confirm_action, Snackbar.LENGTH_INDEFINITE);
                                    // ProfileClickListener with mode 2 carries out the confirmed
                                    // block; the snackbar is anchored to the activity's anchorView
                                    // so it sits above that view.
                                    var confirmListener = new ProfileClickListener(profileActivity, 2);
                                    snackbar.setAction(snackbar.getContext().getText(R.string.yes), confirmListener);
                                    snackbar.setAnchorView(profileActivity.anchorView);
                                    snackbar.show();
                                }
                            } else {
                                profileActivity.onRedditStatusClicked();
                            }
                        } else {
                            Toast.makeText(profileActivity, profileActivity.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                        } }
                    case R.id.action_comments -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.comments));
                        profileActivity.showCategory(null, "comments"); }
                    case R.id.action_downvoted -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.downvoted));
                        profileActivity.showCategory(null, "downvoted"); }
                    // Toggles friendship: the FriendTask is told whether to add (true) or remove
                    // (false) based on the current isFriend flag.
                    case R.id.action_friend -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        if (profileActivity.account != null) {
                            if (SessionManager.getInstance().isLoggedIn()) {
                                if (profileActivity.account.isFriend) {
                                    SessionManager session = SessionManager.getInstance();
                                    String name = profileActivity.account.name;
                                    // The task runs asynchronously, and the local flag is flipped
                                    // straight after starting it, without waiting for its result.
                                    new FriendTask(session, name, false).execute(new Void[0]);
                                    // Flipping the flag here means the next tap sends the opposite
                                    // request; for example isFriend true sends remove and sets
                                    // false, so a second tap sends add.
                                    profileActivity.account.isFriend = false;
                                } else {
                                    SessionManager session = SessionManager.getInstance();
                                    String name = profileActivity.account.name;
                                    new FriendTask(session, name, true).execute(new Void[0]);
                                    profileActivity.account.isFriend = true;
                                }
                            } else {
                                profileActivity.onRedditStatusClicked();
                            }
                        } else {
                            Toast.makeText(profileActivity, profileActivity.getString(R.string.general_error), Toast.LENGTH_SHORT).show();
                        } }
                    case R.id.action_hidden -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.hidden));
                        profileActivity.showCategory(null, "hidden"); }
                    // Sending a message needs a loaded account for its name as recipient; if it is
                    // missing, the load_account_failed toast is shown instead.
                    case R.id.action_message -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        if (profileActivity.account != null) {
                            if (SessionManager.getInstance().isLoggedIn()) {
                                var intent = new Intent(profileActivity, SendMessageActivity.class);
                                intent.putExtra("MESSAGE_RECIPIENT", profileActivity.account.name);
                                profileActivity.startActivity(intent);
                            } else {
                                profileActivity.onRedditStatusClicked();
                            }
                        } else {
                            Toast.makeText(profileActivity, profileActivity.getString(R.string.load_account_failed), Toast.LENGTH_SHORT).show();
                        } }
                    case R.id.action_overview -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.overview));
                        profileActivity.showCategory(null, "overview"); }
                    case R.id.action_posts -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.posts));
                        // The Posts item maps to the category key "submitted", not "posts".
                        profileActivity.showCategory(null, "submitted"); }
                    case R.id.action_saved -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.saved));
                        profileActivity.showCategory(null, "saved"); }
                    case R.id.action_upvoted -> { var profileActivity = (ProfileActivity) profileMenu.callbacks;
                        profileActivity.titleView.setText(profileActivity.getString(R.string.upvoted));
                        profileActivity.showCategory(null, "upvoted"); }
                    default -> { }
                }
                // Every item in the profile menu, including unknown ids, ends with the item
                // checked and dismiss called.
                item.setCheckable(true);
                item.setChecked(true);
                profileMenu.dismiss(); }
            // Subreddit menu: layout items persist the chosen mode through FilterUtils before
            // notifying callbacks, other items only notify.
            default -> { var subredditMenu = (SubredditMenuFragment) target;
                switch (item.getItemId()) {
                    case R.id.action_about -> subredditMenu.callbacks.onAboutSelected();
                    // The mode is saved first so a screen rebuilt by onCardsSelected can already
                    // read "CARDS" from storage.
                    case R.id.action_cards -> { FilterUtils.saveLayoutMode(subredditMenu.j(), "CARDS");
                        subredditMenu.callbacks.onCardsSelected(); }
                    case R.id.action_classic -> { FilterUtils.saveLayoutMode(subredditMenu.j(), "CLASSIC");
                        subredditMenu.callbacks.onClassicSelected(); }
                    case R.id.action_customize -> subredditMenu.callbacks.onCustomizeSelected();
                    case R.id.action_list -> { FilterUtils.saveLayoutMode(subredditMenu.j(), "LIST");
                        subredditMenu.callbacks.onListSelected(); }
                    case R.id.action_refresh -> subredditMenu.callbacks.onRefreshSelected();
                    case R.id.action_sort -> subredditMenu.callbacks.onSortSelected();
                    default -> { }
                }
                // Unlike the profile menu, the subreddit menu does not mark the tapped item
                // checked before dismissing.
                subredditMenu.dismiss(); }
        }
    }
    /**
     * Opens a comment in its thread, either from its context link (inbox) or by thread and comment
     * ids (profile).
     */
    @Override public final void onCommentContextClicked(Comment comment) {
        switch (kind) {

            case 11 -> { var inboxActivity = (InboxActivity) ((InboxFragment) target).callbacks;
                var intent = new Intent(inboxActivity, CommentsActivity.class);
                // The comment's context string is parsed as a URI and handed to CommentsActivity
                // as intent data, leaving that activity to resolve it.
                intent.setData(Uri.parse(comment.context));
                inboxActivity.startActivity(intent); }
            default -> { var profileActivity = (ProfileActivity) ((ProfilePageFragment) target).callbacks;
                // Only the "t3_" prefix is removed, so a post parent "t3_abc" becomes "abc"; a
                // parent id with any other prefix is passed unchanged.
                String parent = comment.parentId.replace("t3_", "");
                var intent = new Intent(profileActivity, CommentsActivity.class);
                intent.putExtra("THREAD_ID", comment.linkId);
                intent.putExtra("THREAD_CONTINUE_PARENT_ID", parent);
                intent.putExtra("THREAD_JUMP_TO_COMMENT_ID", comment.id);
                profileActivity.startActivity(intent); }
        }
    }
    /**
     * Creates a cipher by delegating to the target with a null provider argument; target must be a
     * ProviderCipherFactory, as set by the kind 1 constructor.
     */
    @Override public final Object createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
        return ((ProviderCipherFactory) target).createForProvider(null);
    }
    /**
     * Any failure reported to this listener shows the same long toast about failed device
     * attestation; the exception itself is not examined.
     */
    @Override public final void onFailure(Exception exception) {
        Toast.makeText((MainActivity) target, ((MainActivity) target).getString(R.string.subscribe_error_failed_device_attestation), Toast.LENGTH_LONG).show();
    }
    /**
     * Popup menu on the subreddit search screen; target is a c_2 whose x field holds the
     * SubredditSearchFragment, and every path returns true to mark the click as consumed.
     */
    @Override public final boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.action_clear_history) {
            // The w field of the same c_2 is used below as the search box whose suggestions are
            // cleared.
            var holder = (c_2) target;
            var searchFragment = (SubredditSearchFragment) holder.x;
            Context context = searchFragment.j();
            String username = SessionManager.getInstance().username;
            // History is stored per user, so a logged-out session uses "LOGGED_OUT" as the key
            // prefix; a user named user1 would clear "user1_RECENT_SEARCHES" and
            // "user1_SUBREDDIT_HISTORY".
            if (username == null) {
                username = "LOGGED_OUT";
            }
            // Mode 0 is Context.MODE_PRIVATE; writing null for a key through the editor removes it
            // from the preferences file.
            SharedPreferences.Editor editor = context.getSharedPreferences("com.elneren.nfr_preferences", 0).edit();
            editor.putString(username.concat("_RECENT_SEARCHES"), null);
            editor.putString(username.concat("_SUBREDDIT_HISTORY"), null);
            // commit writes synchronously, so the history is gone before the adapters below are
            // reset.
            editor.commit();
            ((AutoCompleteTextView) holder.w).setAdapter(null);
            if (searchFragment.subredditAdapter != null) {
                searchFragment.subredditAdapter.notifyDataSetChanged();
            }
            return true;
        }
        // Refreshing reloads both subscriptions and multireddits for the logged-in user; both
        // tasks start at once and run independently.
        if (itemId == R.id.action_refresh) {
            var searchFragment = (SubredditSearchFragment) ((c_2) target).x;
            if (SessionManager.getInstance().isLoggedIn()) {
                // The fragment is passed both as owner and through g(), and mode 1 is shared by
                // the two refresh tasks.
                new SubscriptionsRefreshTask(searchFragment, searchFragment.g(), 1).execute(new Void[0]);
                new MultiredditsRefreshTask(searchFragment, searchFragment.g(), 1).execute(new Void[0]);
            } else {
                Toast.makeText(searchFragment.g(), searchFragment.q(R.string.requires_login), Toast.LENGTH_LONG).show();
            }
            return true;
        }
        // Sorting subscriptions also needs a login; on success the search sheet is dismissed after
        // the sort screen starts.
        if (itemId == R.id.action_sort_subscriptions) {
            var searchFragment = (SubredditSearchFragment) ((c_2) target).x;
            if (SessionManager.getInstance().isLoggedIn()) {
                var mainActivity = (MainActivity) searchFragment.callbacks;
                mainActivity.startActivityForResult(new Intent(mainActivity, SortSubscriptionsActivity.class), 1004);
                // The result of the sort screen returns to MainActivity under request code 1004,
                // not to this fragment.
                searchFragment.dismiss();
            } else {
                Toast.makeText(searchFragment.g(), searchFragment.q(R.string.requires_login), Toast.LENGTH_LONG).show();
            }
        }
        // Unknown menu ids also report true, so no other listener handles them.
        return true;
    }

    /**
     * Any change of the checked chip, whatever its id, refreshes the URL preview on the submit
     * screen.
     */
    @Override public final void onCheckedChanged(ChipGroup group, int status) {
        var submitPostActivity = (SubmitPostActivity) target;
        submitPostActivity.updateUrlPreview();
    }
    /**
     * Always reports true and loads nothing itself.
     */
    @Override public final boolean loadMoreComments(Comment comment) { return true; }
    /**
     * Pull-to-refresh: search (kind 6) and subreddit screens clear their loading state before
     * reloading, while comments (kind 10) simply reload.
     */
    @Override public final void onRefresh() {
        switch (kind) {

            case 6 -> { var searchActivity = (SearchActivity) target;
                // Both flags are cleared and the next-page footer hidden before reloadPosts, so
                // the reload begins from a cleared paging state.
                searchActivity.isLoading = false; searchActivity.canRetry = false;
                searchActivity.loadNextPageView.setVisibility(View.GONE); searchActivity.reloadPosts();
                }
            case 10 -> ((CommentsFragment) target).reloadComments();
            default -> { var subScreen = (SubredditFragment) target; subScreen.isLoading = false; subScreen.canRetry = false; subScreen.loadNextPageView.setVisibility(View.GONE); subScreen.reloadSubreddit(); }
        }
    }
    /**
     * Paging for the subreddit search list; target must be a SubredditSearchFragment, as set by
     * the kind 16 constructor.
     */
    @Override public final void onLoadMore() {
        SubredditSearchFragment rsw = (SubredditSearchFragment) target;
    // Nothing is requested while a load or refresh is already running, which keeps scroll events
    // from starting duplicate tasks.
    if (!rsw.isLoading && !rsw.isRefreshing) {
        Thing last = null;
        // An empty popular list means no page has been loaded yet, so the first page is requested
        // with a null cursor.
        if (rsw.popularSubreddits.size() == 0) {
            new RedditLoadTask(rsw, (String) null).execute();
        } else {
            LinkAdapter adapter = rsw.subredditAdapter;
            if (adapter != null) {
                List items = adapter.items;
                if (items != null && items.size() > 0) {
                    // The last adapter item is taken as the paging cursor; with 25 items that is
                    // items.get(24), and its name becomes the "after" value.
                    last = (Subreddit) items.get(items.size() - 1);
                }
            // With no adapter or an empty item list, last stays null and no further page is
            // requested.
            if (last != null) {
                new RedditLoadTask(rsw, last.name).execute();
            }
        }
    }
    }
    }
    /**
     * Opening a comment thread is a no-op for every kind.
     */
    @Override public final void openCommentThread(Comment comment) { }
    /**
     * Applies colours extracted from an image: kind 3 themes the comments screen, kind 5 tints the
     * multireddit screen's accents, and any other kind themes a single post card.
     */
    @Override public final void onGenerated(Palette palette) {
        switch (kind) {

            case 3 -> { var chipTarget = (ChipIconTarget) target;
                // uiMode masked with 0x30 (UI_MODE_NIGHT_MASK) equals 0x20 (UI_MODE_NIGHT_YES)
                // only in night mode, which picks dark muted swatches over light muted ones.
                boolean isDark = (((CommentsActivity) chipTarget.owner).getResources().getConfiguration().uiMode & 0x30) == 0x20;
                Palette.Swatch header = isDark
                        ? palette.getSwatchForTarget(Target.DARK_MUTED)
                        : palette.getSwatchForTarget(Target.LIGHT_MUTED);
                var activity = (CommentsActivity) chipTarget.owner;

                // Without a muted swatch for the current mode, the screen falls back to the fixed
                // cardColor resource and skips text and accent colouring.
                if (header != null) {
                    int brightColor;
                    if (isDark) {
                        // The muted colour uses cardFooterColor as its default, so a palette
                        // lacking that target yields the footer colour.
                        brightColor = palette.getDarkMutedColor(
                                activity.getResources().getColor(R.color.cardFooterColor, null));
                        if (brightColor == activity.getResources().getColor(R.color.cardFooterColor, null)) {
                            brightColor = palette.getDarkMutedColor(activity.getResources().getColor(R.color.cardFooterColor, null));
                        }
                    } else {
                        brightColor = palette.getLightMutedColor(
                                activity.getResources().getColor(R.color.cardFooterColor, null));
                        if (brightColor == activity.getResources().getColor(R.color.cardFooterColor, null)) {
                            brightColor = palette.getLightMutedColor(activity.getResources().getColor(R.color.cardFooterColor, null));
                        }
                    }
                    final int cc;
                    cc = brightColor;

                    // cardColor is stored on the activity, and the status bar and root view are
                    // both set from that stored value.
                    activity.cardColor = cc;

                    activity.getWindow().setStatusBarColor(activity.cardColor);

                    activity.rootView.setBackgroundColor(activity.cardColor);

                    // The comments_header view must exist in the activity layout; it takes the
                    // same card colour as the root.
                    ViewGroup headerFrame = (ViewGroup) activity.findViewById(R.id.comments_header);
                    headerFrame.setBackgroundColor(cc);

                    // The gradient runs top to bottom from the fixed first colour into the card
                    // colour, blending the header image into the card.
                    int[] graddient_colors = new int[] { 16777215, cc };
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, graddient_colors);
                    gd.setCornerRadius(0f);
                    activity.headerGradient.setBackground(gd);

                    // The swatch works out its title and body text colours on first read.
                    activity.crosspostTitleText.setTextColor(header.getTitleTextColor());
                    activity.crosspostSubtitleText.setTextColor(header.getBodyTextColor());
                    activity.extDomainText.setTextColor(header.getTitleTextColor());
                    activity.extUrlText.setTextColor(header.getBodyTextColor());

                    // Accent choice: the vibrant swatch wins; if there is none, or its colour
                    // equals colorPrimary, the muted swatch is tried, and colorPrimary remains
                    // only if that is missing too.
                    int accentColor = activity.getResources().getColor(R.color.colorPrimary, null);
                    Palette.Swatch accent = palette.getSwatchForTarget(Target.VIBRANT);
                    if (accent != null) {
                        accentColor = accent.getRgb();
                    }
                    // For example, a palette with no vibrant swatch leaves accentColor at
                    // colorPrimary, which sends it here, where a muted swatch's RGB replaces it.
                    if (accentColor == activity.getResources().getColor(R.color.colorPrimary, null)) {
                        accentColor = activity.getResources().getColor(R.color.colorPrimary, null);
                        Palette.Swatch fallback = palette.getSwatchForTarget(Target.MUTED);
                        if (fallback != null) {
                            accentColor = fallback.getRgb();
                        }
                    }

                    // The same accent tints the main, upvote, downvote and volume floating
                    // buttons.
                    FloatingActionButton fab = activity.fab;
                    ColorStateList tint = ColorStateList.valueOf(accentColor);
                    fab.setBackgroundTintList(tint);
                    activity.upvoteFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                    activity.downvoteFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));
                    activity.volumeFab.setBackgroundTintList(ColorStateList.valueOf(accentColor));

                    // The scrollbar is only coloured when the comments fragment and its recycler
                    // view already exist; otherwise it keeps its current colour.
                    CommentsFragment commentsFragment = activity.commentsFragment;
                    if (commentsFragment != null) {
                        CustomScrollBarRecyclerView rv = commentsFragment.recyclerView;
                        if (rv != null) rv.setScrollBarColor(accentColor);
                    }
                } else {
                    // Fallback path: the gradient ends in cardColor so the header still blends
                    // into the plain card.
                    activity.cardColor = activity.getResources().getColor(R.color.cardColor, null);
                    activity.getWindow().setStatusBarColor(activity.cardColor);
                    activity.rootView.setBackgroundColor(activity.cardColor);
                    {
                        int[] bgColors = new int[] { 16777215,
                                activity.getResources().getColor(R.color.cardColor, null) };
                        GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, bgColors);
                        gd.setCornerRadius(0f);
                        activity.headerGradient.setBackground(gd);
                    }
                } }

            // Kind 5 uses the same accent rule as kind 3 but only tints the main button and the
            // multireddit list's scrollbar.
            case 5 -> { var drawableTarget = (ChipIconTarget) target;
                int accentColor = ((MultiredditActivity) drawableTarget.owner).getResources().getColor(R.color.colorPrimary, null);
                Palette.Swatch accent = palette.getSwatchForTarget(Target.VIBRANT);
                if (accent != null) {
                    accentColor = accent.getRgb();
                }
                var activity = (MultiredditActivity) drawableTarget.owner;
                // Reaching colorPrimary, either from no vibrant swatch or a matching one, triggers
                // the muted-swatch fallback.
                if (accentColor == activity.getResources().getColor(R.color.colorPrimary, null)) {
                    accentColor = activity.getResources().getColor(R.color.colorPrimary, null);
                    Palette.Swatch fallback = palette.getSwatchForTarget(Target.MUTED);
                    if (fallback != null) {
                        accentColor = fallback.getRgb();
                    }
                }
                FloatingActionButton fab = activity.fab;
                ColorStateList tint = ColorStateList.valueOf(accentColor);
                fab.setBackgroundTintList(tint);
                MultiredditFragment multiredditFragment = activity.mMultiredditFragment;
                if (multiredditFragment != null) {
                    CustomScrollBarRecyclerView rv = multiredditFragment.recyclerView;
                    if (rv != null) rv.setScrollBarColor(accentColor);
                } }
            // Default kinds expect a DrawableTarget whose target is a Context used for night mode
            // and colours, and whose owner is the PostViewHolder being themed.
            default -> { var drawableTarget = (DrawableTarget) target;
                // Night mode is read from the context's configuration, so each card follows the
                // current light or dark setting.
                boolean isDark = (((Context) drawableTarget.target).getResources().getConfiguration().uiMode & 0x30) == 0x20;
                Palette.Swatch header = isDark
                        ? palette.getSwatchForTarget(Target.DARK_MUTED)
                        : palette.getSwatchForTarget(Target.LIGHT_MUTED);

                if (header != null) {
                    int brightColor;
                    if (isDark) {
                        brightColor = palette.getDarkMutedColor(((Context) drawableTarget.target).getResources()
                                .getColor(R.color.cardFooterColor, null));
                        if (brightColor == ((Context) drawableTarget.target).getResources()
                                .getColor(R.color.cardFooterColor, null)) {
                            brightColor = palette.getDarkMutedColor(((Context) drawableTarget.target).getResources()
                                    .getColor(R.color.cardFooterColor, null));
                        }
                    } else {
                        brightColor = palette.getLightMutedColor(((Context) drawableTarget.target).getResources()
                                .getColor(R.color.cardFooterColor, null));
                        if (brightColor == ((Context) drawableTarget.target).getResources()
                                .getColor(R.color.cardFooterColor, null)) {
                            brightColor = palette.getLightMutedColor(((Context) drawableTarget.target).getResources()
                                    .getColor(R.color.cardFooterColor, null));
                        }
                    }
                    final int cc;
                    cc = brightColor;
                    ((PostViewHolder) drawableTarget.owner).contentView.setBackgroundColor(cc);

                    int[] graddient_colors = new int[] { 16777215, cc };
                    GradientDrawable gd = new GradientDrawable(
                            GradientDrawable.Orientation.TOP_BOTTOM,
                            graddient_colors);
                    gd.setCornerRadius(0f);
                    ((PostViewHolder) drawableTarget.owner).imageGradient
                            .setBackground(gd);

                    ((PostViewHolder) drawableTarget.owner).crosspostTitleView.setTextColor(header.getTitleTextColor());
                    ((PostViewHolder) drawableTarget.owner).crosspostSubtitleView.setTextColor(header.getBodyTextColor());
                    ((PostViewHolder) drawableTarget.owner).extDomainView.setTextColor(header.getTitleTextColor());
                    ((PostViewHolder) drawableTarget.owner).extUrlView.setTextColor(header.getBodyTextColor());
                } }
        }
    }

   /**
    * Selects which branch each callback takes; it is public and not final, so it can be changed
    * after construction.
    */
   public int kind;
   /**
    * Object each callback acts on; its real type must match kind, since every branch casts it
    * without checking.
    */
   public final Object target;

   /**
    * Kind 22 has no case in any switch here, so methods with a default branch treat it as
    * unmatched; target is a new HashMap with initial capacity 3.
    */
   public CallbackDispatcher() {
     this.kind = 22;
     this.target = new HashMap<>(3);
   }

  /**
   * General constructor; the caller is responsible for pairing kind with a target of the type its
   * branches cast to.
   */
  public CallbackDispatcher(int kind, Object target) {
    this.kind = kind;
    this.target = target;
  }

  /**
   * Fixes kind 16 for the subreddit search screen, whose onLoadMore casts target to
   * SubredditSearchFragment.
   */
  public CallbackDispatcher(SubredditSearchFragment target) { this(16, target); }
  /**
   * Fixes kind 1 for cipher creation, where createCipher casts target to ProviderCipherFactory.
   */
  public CallbackDispatcher(ProviderCipherFactory target) { this(1, target); }
}
