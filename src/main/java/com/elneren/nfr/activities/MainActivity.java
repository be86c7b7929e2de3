/*
 * Runs the app's main screen. It first restores the first stored account from preferences into the
 * SessionManager singleton, then builds a ViewPager2 of subreddit pages from the session's
 * subscriptions and keeps the title view in step with the selected page. loadAccount has to run
 * before buildPages, because buildPages takes a snapshot of the session subscriptions and builds
 * from it; followSubscriptions later compares that snapshot with the session and rebuilds when
 * they differ. Results from the comments, settings, login, customize and sort screens come back
 * through onActivityResult. Post actions raised by the lists are passed on to the fragment the
 * adapter returns from findFirstFragment.
 */
package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.revenuecat.purchases.Purchases;

import app.actions.MainBottomBarListener;
import app.actions.RedditAsyncTask;
import app.actions.ScrollToTopLongClickListener;
import app.actions.SubredditPagerAdapter;
import app.actions.SubscriptionStatusCallback;
import app.actions.TabTouchListener;
import app.callbacks.CallbackDispatcher;
import app.network.AccountMaintenanceTask;
import app.network.SessionManager;
import app.ui.AccountsHost;
import app.ui.AppSetupFragment;
import app.ui.AwardsFragment;
import app.ui.BottomBarSheetCallbacks;
import app.ui.CommentViewHolder;
import app.ui.ExitAppCallbacks;
import app.ui.ExitAppFragment;
import app.ui.LinkContextMenuFragment;
import app.ui.NavigationViewCallbacks;
import app.ui.NavigationViewFragment;
import app.ui.PostActionListener;
import app.ui.RevenueCatStatusCallbacks;
import app.ui.SidebarFragment;
import app.ui.SubredditMenuCallbacks;
import app.ui.dialogs.LinkPreviewDialogFragment;
import app.ui.dialogs.ReportThingDialogFragment;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;
import app.ui.lists.SubredditCallbacks;
import app.ui.lists.SubredditFragment;
import app.errors.JsonParseException;
import appcheck.AppCheckProvider;
import base.BaseActivity;
import billing.CustomerInfoHandler;
import json.JsonArray;
import json.JsonObject;
import menu.SortMenu;
import parser.JsonParser;
import tasks.MultiredditsRefreshTask;
import tasks.SubscriptionsRefreshTask;
import accounts.AccountStore;

import java.util.ArrayList;

/**
 * The launcher screen: a pager of the pinned feeds and the subscriptions of the signed-in account,
 * with the bottom bar that opens the navigation, subreddit menu and subreddit search sheets.
 */
public class MainActivity extends BaseActivity implements SubredditCallbacks, SubredditMenuCallbacks,
        NavigationViewCallbacks, BottomBarSheetCallbacks, RevenueCatStatusCallbacks, AccountsHost, CommentViewHolder,
        ExitAppCallbacks, PostActionListener {

    /** Request codes whose results this screen acts on. */
    public static final int LINK_DETAIL_REQUEST_CODE = 1001;
    public static final int SETTINGS_REQUEST_CODE = 1002;
    public static final int CUSTOMIZE_REQUEST_CODE = 1003;
    /**
     * onActivityResult does not check the result code for this request or for
     * CUSTOMIZE_REQUEST_CODE, so the pages reload even when the user backs out.
     */
    public static final int SORT_SUBSCRIPTIONS_REQUEST_CODE = 1004;

    /**
     * Set in onCreate before loadAccount, which reads the account list, the per-user tokens and
     * the cached lists from it.
     */
    public SharedPreferences prefs;
    /**
     * Null until the first buildPages call, and replaced by a new adapter on every rebuild.
     * followSubscriptions checks it for null, but currentSubreddit, the refresh handlers and
     * onActivityResult assume it already exists.
     */
    public SubredditPagerAdapter pagerAdapter;
    // The pager's adapter, also reached under this name by the subscription tasks.
    public SubredditPagerAdapter drawerAdapter;
    public ViewPager2 viewPager;
    public FloatingActionButton fab;
    public View menuButton;
    public View loadingView;
    public TextView titleView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Mode 0 is Context.MODE_PRIVATE.
        prefs = getSharedPreferences("com.elneren.nfr_preferences", 0);
        viewPager = findViewById(R.id.pager);
        fab = findViewById(R.id.fab);
        menuButton = findViewById(R.id.button_menu);
        loadingView = findViewById(R.id.progress_bar);
        titleView = findViewById(R.id.subreddit_title);

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        // A single listener class serves the navigation icon, the menu button and the title, and
        // the second argument tells the three apart.
        bottomAppBar.setNavigationOnClickListener(new MainBottomBarListener(this, 0));
        bottomAppBar.setOnTouchListener(new TabTouchListener(this, 0));
        menuButton.setOnClickListener(new MainBottomBarListener(this, 1));
        titleView.setOnClickListener(new MainBottomBarListener(this, 2));
        fab.setOnClickListener(view -> showSortMenu());
        fab.setOnLongClickListener(new ScrollToTopLongClickListener(0, this));
        // Keeps the title in step when the user swipes between pages. buildPages sets the title
        // itself after choosing the starting page.
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                showTitle(position);
            }
        });

        // The order matters: buildPages copies the subscriptions that loadAccount has just put
        // into the session.
        loadAccount();
        buildPages();

        // The status sheets depend on the entitlement, so they wait for the customer info.
        Purchases.getSharedInstance().getCustomerInfo(new SubscriptionStatusCallback(this, true));
        // A non-null state means the activity is being recreated, for example after recreate()
        // once settings change. In that case the setup sheet is not added a second time.
        if (savedInstanceState == null && prefs.getBoolean("should_show_tutorial", true)) {
            new AppSetupFragment().show(getSupportFragmentManager(), "app_setup_fragment");
        }
    }

    /** Reads the first stored account and its tokens into the session; none means logged out. */
    public final void loadAccount() {
        SessionManager session = SessionManager.getInstance();
        // A null or empty decoded list leaves username null, which takes the logged-out branch
        // below. When the list has entries, only the first one is used.
        ArrayList<String> accounts = AccountStore.decode(prefs.getString("KEY_ACCOUNTS_LIST", null));
        String username = accounts != null && !accounts.isEmpty() ? accounts.get(0) : null;
        session.username = username;
        // Everything from the previous account is cleared before reading, so switching accounts or
        // logging out never leaves the old subscriptions or multireddits in the session.
        session.account = null;
        session.subscriptions.clear();
        session.multis.clear();
        // When logged out, both tokens are cleared, no refresh task starts and the subscriptions
        // stay empty.
        if (username == null) {
            session.authToken = null;
            session.refreshToken = null;
            return;
        }
        // Tokens are stored under per-user keys: the username "sample" reads "sample_accesstoken"
        // and "sample_refreshtoken".
        session.authToken = prefs.getString(username + "_accesstoken", null);
        session.refreshToken = prefs.getString(username + "_refreshtoken", null);
        // readStored returns an empty array rather than null, so a user with nothing cached simply
        // gets no entries. Each element is cast to JsonObject.
        JsonArray subscriptions = readStored(username + "_subscriptions", "subscriptions");
        for (Object subreddit : subscriptions) {
            session.subscriptions.add(new Subreddit((JsonObject) subreddit));
        }
        JsonArray multis = readStored(username + "_multis", "multis");
        for (Object multi : multis) {
            session.multis.add(new Multi((JsonObject) multi));
        }
        // The stored lists show at once; the account, subscriptions and multireddits are then
        // fetched anew, and the pages are rebuilt when the subscriptions arrive.
        new RedditAsyncTask(session, this, username).execute();
        new SubscriptionsRefreshTask(this, this, 0).execute();
        new MultiredditsRefreshTask(this, this, 0).execute();
        // The maintenance task runs only when a store-visits entry exists for this user.
        String storeVisits = prefs.getString(username + "_STORE_VISITS", null);
        if (storeVisits != null) {
            new AccountMaintenanceTask(session, storeVisits, 1).execute();
        }
    }

    /** The array under arrayKey in the JSON stored at prefKey; empty when nothing was stored. */
    private JsonArray readStored(String prefKey, String arrayKey) {
        // A key with no stored value falls through to the empty array at the end.
        String stored = prefs.getString(prefKey, null);
        if (stored != null) {
            try {
                // Only a parse failure is caught; the stored text is expected to hold a JSON
                // object at the top level.
                Object array = ((JsonObject) new JsonParser().parse(stored)).get(arrayKey);
                // A missing key, or a value that is not an array, also gives the empty array.
                if (array instanceof JsonArray) {
                    return (JsonArray) array;
                }
            } catch (JsonParseException e) {
                // A damaged entry counts as nothing stored.
            }
        }
        return new JsonArray();
    }

    // The subscriptions the pages were last built from.
    private ArrayList<Subreddit> shownSubscriptions = new ArrayList<>();

    /** Back from another screen, the pages follow a subreddit joined or left there. */
    @Override
    protected void onRestart() {
        super.onRestart();
        followSubscriptions();
    }

    /** Rebuilds the pages when the session's subscriptions are no longer those they were built from. */
    public final void followSubscriptions() {
        // Because order counts, reordering the same subscriptions also triggers a rebuild. Nothing
        // happens before the pager has been built once.
        if (pagerAdapter != null && !shownSubscriptions.equals(SessionManager.getInstance().subscriptions)) {
            buildPages();
        }
    }

    /** Rebuilds the pager from the pinned feeds and the session's subscriptions. */
    public final void buildPages() {
        // The snapshot is taken before the adapter is created, so it matches what the pages are
        // built from.
        shownSubscriptions = new ArrayList<>(SessionManager.getInstance().subscriptions);
        pagerAdapter = new SubredditPagerAdapter(this, this);
        // Both fields must point at the same adapter after every rebuild.
        drawerAdapter = pagerAdapter;
        viewPager.setAdapter(pagerAdapter);
        // The pager opens on the subreddit pinned on the sort subscriptions screen.
        String pinned = prefs.getString("PINNED_SUBREDDIT", "frontpage");
        for (int i = 0; i < pagerAdapter.subreddits.size(); i++) {
            if (((Subreddit) pagerAdapter.subreddits.get(i)).displayName.equalsIgnoreCase(pinned)) {
                viewPager.setCurrentItem(i, false);
                break;
            }
        }
        // The title is set here directly, because no setCurrentItem call is made when nothing
        // matched.
        showTitle(viewPager.getCurrentItem());
    }

    private void showTitle(int position) {
        // Out-of-range positions are ignored, including any position on an empty list, so the
        // title keeps its old text.
        if (pagerAdapter != null && position < pagerAdapter.subreddits.size()) {
            Subreddit subreddit = (Subreddit) pagerAdapter.subreddits.get(position);
            titleView.setText(subreddit.displayName);
        }
    }

    public final void showSortMenu() {
        SortMenu sortMenu = new SortMenu(this, fab, 2);
        sortMenu.setOnMenuItemClickListener(new EventDispatcher(9, this));
        sortMenu.show();
    }

    /** Moves the pager to the subreddit's page, adding a page for it when it has none. */
    public final void showSubreddit(Subreddit subreddit) {
        // This edits the current adapter's own list in place; the name is matched without regard
        // to case, so "Pics" finds a page named "pics".
        ArrayList subreddits = pagerAdapter.subreddits;
        for (int i = 0; i < subreddits.size(); i++) {
            if (((Subreddit) subreddits.get(i)).displayName.equalsIgnoreCase(subreddit.displayName)) {
                viewPager.setCurrentItem(i, false);
                return;
            }
        }
        // With no match, the subreddit is appended: with five pages, the new one gets index 5. The
        // adapter is told about that single insertion, and the pager jumps to it.
        subreddits.add(subreddit);
        pagerAdapter.notifyItemInserted(subreddits.size() - 1);
        viewPager.setCurrentItem(subreddits.size() - 1, false);
    }

    /**
     * Unlike showSubreddit, this leaves the pager alone and opens the subreddit on its own screen,
     * identified by name.
     */
    public final void openSubreddit(Subreddit subreddit) {
        Intent intent = new Intent(this, SubredditActivity.class);
        intent.putExtra("SUBREDDIT", subreddit.displayName);
        startActivity(intent);
    }

    public final void openInbox() {
        startActivity(new Intent(this, InboxActivity.class));
    }

    public final void openNavigation() {
        new NavigationViewFragment().show(getSupportFragmentManager(), "navigation_view_fragment");
    }

    /** The subscribe screen opens only once the device has passed the attestation check. */
    public final void b0() {
        // The success and failure listeners are given the activity, so the Task API removes them
        // when the activity stops. No result arrives after that.
        AppCheckProvider.getInstance().taskSupplier.getTask()
                .addOnSuccessListener(this, new MultiActionHandler(0, this))
                .addOnFailureListener(this, new CallbackDispatcher(0, this));
    }

    public final void toggleSubscription() {
        b0();
    }

    /**
     * Follows the same order as onCreate, reloading the account and then the pages, and asks for
     * the customer info again with the flag set to false.
     */
    public final void reloadAccount() {
        loadAccount();
        buildPages();
        Purchases.getSharedInstance().getCustomerInfo(new SubscriptionStatusCallback(this, false));
    }

    public final void completeSetup() {
        // apply() writes in the background and does not report failure.
        prefs.edit().putBoolean("should_show_tutorial", false).apply();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result that carries data is handled; a missing LINK extra does nothing. A
        // hidden link is removed from the list, and any other link is updated in place.
        if (requestCode == LINK_DETAIL_REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            // The comments screen hands back the link as it left it.
            Link link = data.getParcelableExtra("LINK");
            if (link != null && link.hidden) {
                onLinkHidden(link);
            } else if (link != null) {
                onLinkSaved(link);
            }
        } else if (requestCode == SETTINGS_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Recreating the activity reapplies the changed settings; the saved state it passes
            // keeps the setup sheet from showing again.
            recreate();
        } else if (requestCode == CustomerInfoHandler.LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            reloadAccount();
        } else if (requestCode == CUSTOMIZE_REQUEST_CODE) {
            // The layout choice is applied by refreshing the existing fragments, not by building a
            // new adapter.
            pagerAdapter.refreshFragments();
        } else if (requestCode == SORT_SUBSCRIPTIONS_REQUEST_CODE) {
            // The sort screen may have changed the subscription order or the pinned subreddit, so
            // the account is reloaded and the pages rebuilt, as in onCreate.
            loadAccount();
            buildPages();
        }
    }

    @Override
    public void onBackPressed() {
        // The confirmation is on by default. When it is on, the exit sheet decides what happens
        // and super.onBackPressed is never called here.
        if (prefs.getBoolean("CONFIRM_EXIT", true)) {
            new ExitAppFragment().show(getSupportFragmentManager(), "exit_app_fragment");
        } else {
            finish();
        }
    }

    private Subreddit currentSubreddit() {
        int position = viewPager.getCurrentItem();
        // Returns null when the current position lies past the end of the list, for example on an
        // empty adapter.
        return position < pagerAdapter.subreddits.size() ? (Subreddit) pagerAdapter.subreddits.get(position) : null;
    }

    @Override
    public void onAboutSelected() {
        Subreddit subreddit = currentSubreddit();
        if (subreddit != null) {
            SidebarFragment.newInstance(subreddit.displayName).show(getSupportFragmentManager(), "sidebar_fragment");
        }
    }

    @Override
    public void onCardsSelected() {
        // The cards, classic and list choices all just refresh the fragments so they redraw.
        pagerAdapter.refreshFragments();
    }

    @Override
    public void onClassicSelected() {
        pagerAdapter.refreshFragments();
    }

    @Override
    public void onListSelected() {
        pagerAdapter.refreshFragments();
    }

    @Override
    public void onCustomizeSelected() {
        startActivityForResult(new Intent(this, SettingsPostViewActivity.class), CUSTOMIZE_REQUEST_CODE);
    }

    @Override
    public void onRefreshSelected() {
        // When the adapter finds no fragment, nothing is reloaded.
        SubredditFragment fragment = pagerAdapter.findFirstFragment();
        if (fragment != null) {
            fragment.reloadSubreddit();
        }
    }

    @Override
    public void onSortSelected() {
        showSortMenu();
    }

    @Override
    public void onLinkClicked(Link link) {
        LinkPreviewDialogFragment.newInstance(link).show(getSupportFragmentManager(), "fragment_link_preview");
    }

    @Override
    public void openPost(Link link) {
        Intent intent = new Intent(this, CommentsActivity.class);
        intent.putExtra("LINK", link);
        startActivityForResult(intent, LINK_DETAIL_REQUEST_CODE);
    }

    @Override
    public void showAwards(Link link) {
        AwardsFragment.newInstance(link.awards).show(getSupportFragmentManager(), "awards_fragment");
    }

    @Override
    public void showLinkContextMenu(Link link) {
        LinkContextMenuFragment.newInstance(link).show(getSupportFragmentManager(), "link_context_menu_fragment");
    }

    @Override
    public void onRedditStatusClicked() {
        // The snackbar is anchored to R.id.root_view in activity_main.
        Snackbar.make(findViewById(R.id.root_view), R.string.requires_login, Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onLinkSaved(Link link) {
        SubredditFragment fragment = pagerAdapter.findFirstFragment();
        if (fragment != null) {
            fragment.updateLink(link);
        }
    }

    @Override
    public void onLinkHidden(Link link) {
        SubredditFragment fragment = pagerAdapter.findFirstFragment();
        if (fragment != null) {
            fragment.removeLink(link);
        }
    }

    @Override
    public void onLinkVoted(Link link) {
        // A vote goes through the same path as a save: the fragment replaces its copy of the link.
        onLinkSaved(link);
    }

    @Override
    public void showLoginRequired() {
        onRedditStatusClicked();
    }

    @Override
    public void openSubreddit(String name) {
        Intent intent = new Intent(this, SubredditActivity.class);
        intent.putExtra("SUBREDDIT", name);
        startActivity(intent);
    }

    @Override
    public void openSidebar(String name) {
        SidebarFragment.newInstance(name).show(getSupportFragmentManager(), "sidebar_fragment");
    }

    @Override
    public void copyLink(String url) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Link", url));
        Snackbar.make(findViewById(R.id.root_view), getString(R.string.copied_to_clipboard_link), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void reportLink(Link link) {
        // The dialog receives only the link's name, not the Link object.
        ReportThingDialogFragment.newInstance(link.name).show(getSupportFragmentManager(), "report_thing_dialog_fragment");
    }

    @Override
    public void removePost(Link link) {
        // Removing a post drops it from the list, the same way as hiding it.
        onLinkHidden(link);
    }

    @Override
    public void onLinkUpdated(Link link) {
        onLinkSaved(link);
    }
}
