/*
 * Routes UI callbacks from many screens through one class: each instance pairs an integer
 * handlerType with a target object, and most callbacks cast target to the screen type their role
 * expects before forwarding to that screen's fields or methods. Where one interface serves several
 * screens, the methods switch on handlerType, and types 6, 9 and 11 skip or handle differently the
 * link actions that other types send to a ProfileActivity. The class also acts as a CipherFactory,
 * asking a wrapped ProviderCipherFactory for a cipher from named security providers before falling
 * back to a null provider. A static helper turns a Bundle into a JSON event string.
 */
package app.security;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import app.network.SessionManager;
import app.network.AccountMaintenanceTask;

import adapters.LinkAdapter;
import adapters.SubscriptionsAdapter;
import viewmodels.FeedState;

import androidx.activity.ComponentActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.FragmentActivity;
import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;
import androidx.preference.Preference;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import billing.CustomerInfoHandler;

import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SearchActivity;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.revenuecat.purchases.Purchases;

import dialogs.DialogClickHandler;

import app.ui.lists.LinkLoadTask;
import app.ui.lists.MultiredditFragment;
import app.ui.lists.ProfilePageFragment;
import app.ui.lists.SettingsFragment;
import app.ui.lists.SubredditFragment;

import app.util.FilterUtils;

import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import javax.crypto.NoSuchPaddingException;

import callbacks.ActionBinder;
import callbacks.SubredditCallbacks;
import selection.ItemSelectListener;


import app.actions.SubredditPagerAdapter;
import main.PreferenceTask;

import org.json.JSONException;
import org.json.JSONObject;

import accounts.AccountStore;

import app.ui.dialogs.LinkPreviewDialogFragment;

import runnables.ContextRunnable;


import search.SearchSortPreferences;

import app.ui.AccountMenuFragment;
import app.ui.AccountsHost;
import app.ui.AwardsFragment;
import app.ui.GoToBottomSheetFragment;
import app.ui.ImageMenuFragment;
import app.ui.LinkContextMenuFragment;
import app.ui.ManageSubscriptionsMenuFragment;
import app.ui.NavigationViewCallbacks;
import app.ui.NavigationViewFragment;
import app.ui.SubredditSearchFragment;

import app.util.LinkOpener;
import util.SubredditNameComparator;


/**
 * An instance can serve only the interface methods that match the role given at construction,
 * because each casts target without checking. For example, an instance whose target is a
 * SearchActivity supports onMenuItemClick, but onRefresh, which casts to MultiredditFragment,
 * fails with ClassCastException.
 */
public final class AppEventHandler implements CipherFactory, SuccessContinuation, Palette.PaletteAsyncListener, ActionBinder, PopupMenu.OnMenuItemClickListener, SwipeRefreshLayout.OnRefreshListener, Preference.OnPreferenceClickListener, ItemSelectListener, SubredditCallbacks, io.noties.markwon.LinkResolver {

  // Selects which of the callback sets this instance serves.
  public int handlerType;

  /**
   * The object the callbacks act on, such as a ProfilePageFragment for the link callbacks or the
   * ProviderCipherFactory for createCipher. It is public and still null after the no-argument
   * constructor, so it must be assigned before any callback that reads it.
   */
  public Object target;

  /**
   * Type 2 falls into the default branch of every switch, so it behaves like any type other than
   * 6, 9, 11, 15, 17 and 18.
   */
  public AppEventHandler() {
    this.handlerType = 2;
  }

  /**
   * Copies every Bundle entry into a nested parameters object and names the event with str. A
   * Bundle holding count=3 with str refresh gives name refresh and parameters {"count":3}. A value
   * that JSONObject refuses makes the whole call throw JSONException, so no partial string is
   * returned.
   */
  public static String buildEventJson(Bundle bundle, String str) throws JSONException {
    JSONObject event = new JSONObject();
    JSONObject parameters = new JSONObject();
    for (String key : bundle.keySet()) {
      parameters.put(key, bundle.get(key));
    }
    event.put("name", str);
    event.put("parameters", parameters);
    return event.toString();
  }

  @Override
  public final void showLoginRequired() {
    // Types 6, 9 and 11 ignore the call. Any other type asks the ProfileActivity behind the
    // ProfilePageFragment target to loadMore.
    switch (this.handlerType) {
      case 6:
      case 9:
      case 11:
        return;
      default:
        ((ProfileActivity) ((ProfilePageFragment) this.target).callbacks).loadMore();
        return;
    }
  }

  @Override
  public final void showAwards(Link link) {
    // Types 6 and 9 show the awards sheet from their own activity target under the tag
    // awards_fragment, and type 11 does nothing. Every other type forwards the link to
    // ProfileActivity.showAwards.
    switch (this.handlerType) {
      case 6:
        AwardsFragment.newInstance(link.awards).show(((MarkdownEditorActivity) this.target).getSupportFragmentManager(), "awards_fragment");
        return;
      case 9:
        AwardsFragment.newInstance(link.awards).show(((SettingsPostViewActivity) this.target).getSupportFragmentManager(), "awards_fragment");
        return;
      case 11:
        return;
      default:
        ((ProfileActivity) ((ProfilePageFragment) this.target).callbacks).showAwards(link);
        return;
    }
  }

  @Override
  public final boolean onPreferenceClick(Preference preference) {
    // Ignores handlerType and starts PreferenceTask in mode 1 for the SettingsFragment target.
    // Returning false reports the click as not consumed, so the Preference's own default click
    // handling still runs.
    new PreferenceTask(1, (SettingsFragment) this.target).execute(new Void[0]);
    return false;
  }

  @Override
  public final void showLinkContextMenu(Link link) {
    // Skipped for types 6, 9 and 11. Other types show the context sheet on the profile activity's
    // fragment manager under a fixed tag.
    switch (this.handlerType) {
      case 6:
      case 9:
      case 11:
        return;
      default:
        FragmentActivity profileActivity = (ProfileActivity) ((ProfilePageFragment) this.target).callbacks;
        if (link instanceof Link) {
          LinkContextMenuFragment.newInstance(link).show(profileActivity.getSupportFragmentManager(), "link_context_menu_fragment");
        } else {
          boolean isComment = (Object) link instanceof Comment;
        }
        return;
    }
  }

  /**
   * Type 15 is the account sheet, 17 the image sheet, 18 the main menu, and any other type the
   * sort sheet. Each branch ends by calling dismiss on its fragment, whatever item was picked.
   */
  @Override
  public final void handleActionItem(MenuItem item) {
    // Set only when the reordered account list is committed. It decides between reloadAccount and
    // the error toast.
    boolean switched = false;
    switch (this.handlerType) {
      case 15: {
        int itemId = item.getItemId();
        // Remove takes the else branch and switch reorders the list. Any other id only reaches the
        // dismiss call below.
        if (itemId != R.id.action_remove) {
          if (itemId == R.id.action_switch) {
            AccountMenuFragment menuFragment = (AccountMenuFragment) this.target;
            AccountsHost listener = menuFragment.callbacks;
            String str = menuFragment.username;
            MainActivity mainActivity = (MainActivity) listener;
            SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("com.elneren.nfr_preferences", 0);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // A missing list key decodes from an empty string. If decode yields null, nothing is
            // written and the error toast appears.
            ArrayList<String> usernamesList = AccountStore.decode(sharedPreferences.getString("KEY_ACCOUNTS_LIST", ""));
            if (usernamesList != null) {
              // Moving the chosen name to index 0 keeps a single copy of it: for [amy, ben, cal],
              // choosing cal gives [cal, amy, ben].
              usernamesList.remove(str);
              usernamesList.add(0, str);
              edit.putString("KEY_ACCOUNTS_LIST", AccountStore.encode(usernamesList));
              // commit writes synchronously and returns whether it succeeded, which must be known
              // before reloadAccount runs; apply returns nothing to test.
              switched = edit.commit();
            }
            if (switched) {
              mainActivity.reloadAccount();
            } else {
              Toast.makeText(mainActivity, mainActivity.getString(R.string.error_switching_accounts), Toast.LENGTH_LONG).show();
            }
          }
        } else {
          AccountMenuFragment menuFragment = (AccountMenuFragment) this.target;
          AccountsHost listener = menuFragment.callbacks;
          String str = menuFragment.username;
          Context context = (MainActivity) listener;
          SharedPreferences sharedPreferences = context.getSharedPreferences("com.elneren.nfr_preferences", 0);
          SharedPreferences.Editor edit = sharedPreferences.edit();
          // Here a missing list key yields a null string. A null list skips every edit and leaves
          // committed false.
          ArrayList<String> usernamesList = AccountStore.decode(sharedPreferences.getString("KEY_ACCOUNTS_LIST", null));
          String removedToken = sharedPreferences.getString(str.concat("_refreshtoken"), null);
          boolean committed;
          if (usernamesList != null) {
            usernamesList.remove(str);
            // The username is dropped from the list and its three per-user keys are deleted; for
            // bob these are bob_accesstoken, bob_refreshtoken and bob_subscriptions.
            edit.putString("KEY_ACCOUNTS_LIST", AccountStore.encode(usernamesList));
            edit.remove(str.concat("_accesstoken"));
            edit.remove(str.concat("_refreshtoken"));
            edit.remove(str.concat("_subscriptions"));
            committed = edit.commit();
          } else {
            committed = false;
          }
          if (committed) {
            SessionManager session = SessionManager.getInstance();
            // The task revokes the removed account's refresh token, read before the commit removed it.
            new AccountMaintenanceTask(session, removedToken, 0).execute(new Void[0]);
            // Only after a successful commit is the shared session wiped: the username and both
            // tokens become null and both cached lists are emptied, whichever account was active.
            SessionManager currentSession = SessionManager.getInstance();
            currentSession.username = null;
            currentSession.authToken = null;
            currentSession.refreshToken = null;
            currentSession.subscriptions.clear();
            currentSession.multis.clear();
          }
          // The progress dialog and the ContextRunnable delayed by 5000 ms run even when the
          // commit failed. new Handler() binds to the calling thread's Looper, so this must run on
          // a thread that has one.
          ProgressDialog dialog = new ProgressDialog(context, R.style.ProgressDialogTheme);
          dialog.setMessage(context.getString(R.string.removing_account));
          dialog.show();
          new Handler().postDelayed(new ContextRunnable(1, context), 5000L);
        }
        ((AccountMenuFragment) this.target).dismiss();
        return;
      }
      case 17:
        // Each image action is delegated to the callbacks of the ImageMenuFragment target. Unknown
        // ids only lead to the dismiss call.
        switch (item.getItemId()) {
          case R.id.action_copy_link:
            ((ImageMenuFragment) this.target).callbacks.copyLink();
            break;
          case R.id.action_download:
            ((ImageMenuFragment) this.target).callbacks.download();
            break;
          case R.id.action_open_in_browser:
            ((ImageMenuFragment) this.target).callbacks.openInBrowser();
            break;
          case R.id.action_share_image:
            ((ImageMenuFragment) this.target).callbacks.shareImage();
            break;
          case R.id.action_share_link:
            ((ImageMenuFragment) this.target).callbacks.shareLink();
            break;
          default:
            break;
        }
        ((ImageMenuFragment) this.target).dismiss();
        return;
      case 18: {
        int itemId2 = item.getItemId();
        switch (itemId2) {
          case R.id.action_add_account: {
            MainActivity mainActivity2 = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
            // Adding an account waits for the Purchases customer-info lookup, whose result
            // CustomerInfoHandler in mode 1 receives along with the activity.
            Purchases.getSharedInstance().getCustomerInfo(new CustomerInfoHandler(1, mainActivity2));
            break;
          }
          case R.id.action_go_to: {
            FragmentActivity hostActivity = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
            new GoToBottomSheetFragment().show(hostActivity.getSupportFragmentManager(), "go_to_bottom_sheet_fragment");
            break;
          }
          case R.id.action_inbox:
            ((MainActivity) ((NavigationViewFragment) this.target).callbacks).openInbox();
            break;
          case R.id.action_profile: {
            Context context = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
            // The profile screen opens only for a logged-in session and gets the session username
            // as the USER extra. Otherwise the item just closes the sheet.
            if (SessionManager.getInstance().isLoggedIn()) {
              Intent intent = new Intent(context, ProfileActivity.class);
              intent.putExtra("USER", SessionManager.getInstance().username);
              context.startActivity(intent);
            }
            break;
          }
          case R.id.action_settings: {
            ComponentActivity componentActivity = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
            // Request code 1002 lets MainActivity tell the return from settings apart from other
            // results.
            componentActivity.startActivityForResult(new Intent(componentActivity, SettingsActivity.class), 1002);
            break;
          }
          default:
            switch (itemId2) {
              case R.id.action_submit: {
                MainActivity mainActivity3 = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
                SubredditPagerAdapter pagerAdapter = mainActivity3.pagerAdapter;
                if (pagerAdapter != null) {
                  SubredditFragment subredditFragment = pagerAdapter.findFirstFragment();
                  if (subredditFragment != null) {
                    // The first pager fragment's subreddit is prefilled as POST_SUBREDDIT unless
                    // its name, ignoring case, is frontpage, popular, all, friends or random. So
                    // Android is passed on, while All opens the submit screen with no subreddit,
                    // as a missing adapter or fragment does.
                    if (!subredditFragment.subredditName.equalsIgnoreCase("frontpage") && !subredditFragment.subredditName.equalsIgnoreCase("popular") && !subredditFragment.subredditName.equalsIgnoreCase("all") && !subredditFragment.subredditName.equalsIgnoreCase("friends") && !subredditFragment.subredditName.equalsIgnoreCase("random")) {
                      Intent intent2 = new Intent(mainActivity3, SubmitPostActivity.class);
                      intent2.putExtra("POST_SUBREDDIT", subredditFragment.subredditName);
                      mainActivity3.startActivity(intent2);
                      break;
                    }
                    mainActivity3.startActivity(new Intent(mainActivity3, SubmitPostActivity.class));
                    break;
                  }
                }
                mainActivity3.startActivity(new Intent(mainActivity3, SubmitPostActivity.class));
                break;
              }
              case R.id.action_subscribe:
                ((MainActivity) ((NavigationViewFragment) this.target).callbacks).toggleSubscription();
                break;
              case R.id.action_support: {
                MainActivity mainActivity5 = (MainActivity) ((NavigationViewFragment) this.target).callbacks;
                AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity5);
                builder.setTitle(R.string.support).setItems(R.array.support_options, new DialogClickHandler(1, mainActivity5));
                builder.create().show();
                break;
              }
              default:
                // The twenty account row ids open the per-account sheet, passing the item title
                // under the USERNAME key.
                switch (itemId2) {
                  case R.id.id_account_0:
                  case R.id.id_account_1:
                  case R.id.id_account_10:
                  case R.id.id_account_11:
                  case R.id.id_account_12:
                  case R.id.id_account_13:
                  case R.id.id_account_14:
                  case R.id.id_account_15:
                  case R.id.id_account_16:
                  case R.id.id_account_17:
                  case R.id.id_account_18:
                  case R.id.id_account_19:
                  case R.id.id_account_2:
                  case R.id.id_account_3:
                  case R.id.id_account_4:
                  case R.id.id_account_5:
                  case R.id.id_account_6:
                  case R.id.id_account_7:
                  case R.id.id_account_8:
                  case R.id.id_account_9: {
                    NavigationViewCallbacks menuListener = ((NavigationViewFragment) this.target).callbacks;
                    String title = (String) item.getTitle();
                    FragmentActivity hostActivity = (MainActivity) menuListener;
                    AccountMenuFragment accountMenu = new AccountMenuFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("USERNAME", title);
                    accountMenu.a0(bundle);
                    accountMenu.show(hostActivity.getSupportFragmentManager(), "account_menu_fragment");
                    break;
                  }
                  default:
                    break;
                }
                break;
            }
            break;
        }
        ((NavigationViewFragment) this.target).dismiss();
        return;
      }
      default:
        switch (item.getItemId()) {
          case R.id.action_sort_alphabetically_ascending: {
            SubscriptionsAdapter adapter = ((SortSubscriptionsActivity) ((ManageSubscriptionsMenuFragment) this.target).callbacks).adapter;
            List list = adapter.subscriptions;
            // subList is a view, so sorting it reorders the adapter's own list from index 4 onward
            // while the first four entries stay in place. With six entries only the last two move,
            // and a list shorter than four makes subList throw IndexOutOfBoundsException.
            // saveOrder runs after the sort, so it sees the new order.
            Collections.sort(list.subList(4, list.size()), new SubredditNameComparator(true));
            adapter.d();
            adapter.saveOrder();
            break;
          }
          case R.id.action_sort_alphabetically_descending: {
            SubscriptionsAdapter adapter2 = ((SortSubscriptionsActivity) ((ManageSubscriptionsMenuFragment) this.target).callbacks).adapter;
            List list2 = adapter2.subscriptions;
            Collections.sort(list2.subList(4, list2.size()), new SubredditNameComparator(false));
            adapter2.d();
            adapter2.saveOrder();
            break;
          }
          default:
            break;
        }
        ((ManageSubscriptionsMenuFragment) this.target).dismiss();
        return;
    }
  }

  @Override
  public final void onRefresh() {
    // Resets the paging flags, hides the empty view and clears both the adapter's items and the
    // view model's links before LinkLoadTask starts in mode 0, so none of the earlier results
    // remain when loading begins.
    MultiredditFragment linksFragment = (MultiredditFragment) this.target;
    linksFragment.loading = false;
    linksFragment.endReached = false;
    // 8 is View.GONE, so the empty view takes no space during the reload.
    linksFragment.emptyView.setVisibility(8);
    MultiredditFragment refreshedFragment = (MultiredditFragment) this.target;
    LinkAdapter linksAdapter = refreshedFragment.linkAdapter;
    // The adapter, its item list and the view model may each be null, and each is cleared only
    // when present.
    if (linksAdapter != null) {
      List list = linksAdapter.items;
      if (list != null) {
        list.clear();
      }
      refreshedFragment.linkAdapter.d();
    }
    FeedState diffAdapter = refreshedFragment.viewModel;
    if (diffAdapter != null) {
      diffAdapter.links.setValue(new LinkedList());
    }
    new LinkLoadTask(refreshedFragment, 0).execute(new Void[0]);
  }

  /**
   * d() on the adapter runs first, even for a null subreddit, which then returns without a
   * snackbar.
   */
  public final void onSubredditPinned(Subreddit subreddit) {
    ((SortSubscriptionsActivity) this.target).adapter.d();
    if (subreddit == null) {
      return;
    }
    // The four default feeds, matched ignoring case, get fixed messages. Any other name is
    // formatted into pinned_subscription, so Pics gives that string with Pics inserted.
    if (subreddit.displayName.equalsIgnoreCase("frontpage")) {
      Snackbar.make(((SortSubscriptionsActivity) this.target).rootView, R.string.pinned_default_frontpage, Snackbar.LENGTH_SHORT).show();
    } else if (subreddit.displayName.equalsIgnoreCase("popular")) {
      Snackbar.make(((SortSubscriptionsActivity) this.target).rootView, R.string.pinned_default_popular, Snackbar.LENGTH_SHORT).show();
    } else if (subreddit.displayName.equalsIgnoreCase("all")) {
      Snackbar.make(((SortSubscriptionsActivity) this.target).rootView, R.string.pinned_default_all, Snackbar.LENGTH_SHORT).show();
    } else if (subreddit.displayName.equalsIgnoreCase("friends")) {
      Snackbar.make(((SortSubscriptionsActivity) this.target).rootView, R.string.pinned_default_friends, Snackbar.LENGTH_SHORT).show();
    } else {
      Snackbar.make(((SortSubscriptionsActivity) this.target).rootView, ((SortSubscriptionsActivity) this.target).getString(R.string.pinned_subscription, new Object[]{subreddit.displayName}), Snackbar.LENGTH_SHORT).show();
    }
  }

  @Override
  public final void showLinkPreview(Link link) {
    // Skipped for types 6, 9 and 11. Other types show the preview dialog on ProfileActivity's
    // fragment manager under the tag fragment_link_preview.
    switch (this.handlerType) {
      case 6:
      case 9:
      case 11:
        return;
      default:
        FragmentActivity profileActivity = (ProfileActivity) ((ProfilePageFragment) this.target).callbacks;
        LinkPreviewDialogFragment.newInstance(link).show(profileActivity.getSupportFragmentManager(), "fragment_link_preview");
        return;
    }
  }

  @Override
  public final boolean onMenuItemClick(MenuItem item) {
    // The stored pair is read once: index 0 is the sort and index 1 the timespan. A sort item
    // saves the new sort with the old timespan, and a timespan item does the reverse. With
    // relevance and week stored, choosing top saves top and week, updates the matching label and
    // reloads.
    String[] current = SearchSortPreferences.load((SearchActivity) this.target);
    switch (item.getItemId()) {
      case R.id.sort_comments:
        SearchSortPreferences.save((SearchActivity) this.target, "comments", current[1]);
        ((SearchActivity) this.target).sortLabel.setText("comments");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_new:
        SearchSortPreferences.save((SearchActivity) this.target, "new", current[1]);
        ((SearchActivity) this.target).sortLabel.setText("new");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_relevance:
        SearchSortPreferences.save((SearchActivity) this.target, "relevance", current[1]);
        ((SearchActivity) this.target).sortLabel.setText("relevance");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_all:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "all");
        ((SearchActivity) this.target).timeLabel.setText("all");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_day:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "day");
        ((SearchActivity) this.target).timeLabel.setText("day");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_hour:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "hour");
        ((SearchActivity) this.target).timeLabel.setText("hour");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_month:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "month");
        ((SearchActivity) this.target).timeLabel.setText("month");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_week:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "week");
        ((SearchActivity) this.target).timeLabel.setText("week");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_timespan_year:
        SearchSortPreferences.save((SearchActivity) this.target, current[0], "year");
        ((SearchActivity) this.target).timeLabel.setText("year");
        ((SearchActivity) this.target).reloadResults();
        break;
      case R.id.sort_top:
        SearchSortPreferences.save((SearchActivity) this.target, "top", current[1]);
        ((SearchActivity) this.target).sortLabel.setText("top");
        ((SearchActivity) this.target).reloadResults();
        break;
      default:
        break;
    }
    // True is returned for every id, including unknown ones that changed nothing, so the popup
    // treats the click as consumed.
    return true;
  }

  @Override
  public final void openLink(Link link) {
    // Skipped for types 6, 9 and 11. Other types open CommentsActivity with the link as the LINK
    // extra, for a result under request code 1001.
    switch (this.handlerType) {
      case 6:
      case 9:
      case 11:
        return;
      default:
        ComponentActivity profileActivity = (ProfileActivity) ((ProfilePageFragment) this.target).callbacks;
        Intent intent = new Intent(profileActivity, CommentsActivity.class);
        intent.putExtra("LINK", link);
        profileActivity.startActivityForResult(intent, 1001);
        return;
    }
  }

  @Override
  public final Object createCipher() throws NoSuchAlgorithmException, NoSuchPaddingException {
    // Names are tried in array order, and the first createForProvider call that returns wins; an
    // exception from a named provider moves on to the next. Names not installed on the device are
    // left out, so with only AndroidOpenSSL present that is the one tried. If none works,
    // createForProvider(null) runs and any exception it throws reaches the caller.
    String[] providerNames = {"GmsCore_OpenSSL", "AndroidOpenSSL"};
    ArrayList<Provider> providers = new ArrayList<>();
    // The bound 2 equals the length of providerNames and must change with it.
    for (int i = 0; i < 2; i++) {
      Provider provider = Security.getProvider(providerNames[i]);
      if (provider != null) {
        providers.add(provider);
      }
    }
    Exception firstError = null;
    for (Provider provider : providers) {
      try {
        return ((ProviderCipherFactory) this.target).createForProvider(provider);
      } catch (Exception e) {
        if (firstError == null) {
          firstError = e;
        }
      }
    }
    // No preferred provider worked; fall back to the default lookup.
    return ((ProviderCipherFactory) this.target).createForProvider(null);
  }

  @Override
  public final void onGenerated(Palette palette) {
    // The vibrant swatch is preferred. If it is absent, or its colour equals colorPrimary exactly,
    // the muted swatch is used, and colorPrimary stays when that is absent too. For example, no
    // vibrant swatch plus a muted swatch tints the button with the muted colour.
    int color = ((MainActivity) this.target).getResources().getColor(R.color.colorPrimary, null);
    Target primaryTarget = Target.VIBRANT;
    Palette.Swatch swatch = palette.getSwatchForTarget(primaryTarget);
    if (swatch != null) {
      color = swatch.getRgb();
    }
    if (color == ((MainActivity) this.target).getResources().getColor(R.color.colorPrimary, null)) {
      color = ((MainActivity) this.target).getResources().getColor(R.color.colorPrimary, null);
      Target fallbackTarget = Target.MUTED;
      Palette.Swatch fallbackSwatch = palette.getSwatchForTarget(fallbackTarget);
      if (fallbackSwatch != null) {
        color = fallbackSwatch.getRgb();
      }
    }
    FloatingActionButton floatingActionButton = ((MainActivity) this.target).fab;
    ColorStateList valueOf = ColorStateList.valueOf(color);
    floatingActionButton.setBackgroundTintList(valueOf);
  }

  @Override
  public final void resolve(View view, String str) {
    // Only the view's Context is used; opening the URL string is left to LinkOpener.
    LinkOpener.open(view.getContext(), str);
  }

  @Override
  public final Task then(Object obj) {
    // The input is discarded after a cast to Void, which accepts null, and an already completed
    // Task holding Boolean.TRUE is always returned.
    Void ignored = (Void) obj;
    return Tasks.forResult(Boolean.TRUE);
  }

  /**
   * Opens the subreddit, records it in the recent list under the current username, then calls dismiss.
   */
  @Override
  public final void onSubredditSelected(Subreddit subreddit) {
    // The picker's callbacks must be the MainActivity. The recent entry is saved under the session
    // username, which is null after an account has been removed.
    SubredditSearchFragment pickerFragment = (SubredditSearchFragment) this.target;
    ((MainActivity) pickerFragment.callbacks).openSubreddit(subreddit);
    FilterUtils.saveRecentSubreddit(pickerFragment.j(), SessionManager.getInstance().username, subreddit);
    ((SubredditSearchFragment) this.target).dismiss();
  }

  /**
   * The caller must pair handlerType with a target of the type that role casts to; nothing here
   * checks it.
   */
  public AppEventHandler(int handlerType, Object target) {
    this.handlerType = handlerType;
    this.target = target;
  }

  /**
   * Type 0 marks the cipher role. CryptoProvider uses this constructor when the runtime vendor is
   * The Android Project.
   */
  public AppEventHandler(ProviderCipherFactory providerFactory) {
    this(0, providerFactory);
  }
}
