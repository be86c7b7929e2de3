/*
 * Shows a user's profile. onCreate takes the name from a USER extra or from a user URI and gives
 * up with a toast if neither yields a name. It then wires the header views, puts a
 * ProfilePageFragment for one page (overview, comments, posts and the rest) in R.id.container, and
 * starts a RedditLoadTask for the user. currentPage and profileFragment are the shared state:
 * showPage sets both, onSaveInstanceState stores the page key, and the link callbacks forward
 * removals and updates to profileFragment, doing nothing while it is null. showCategory, loadPage,
 * loadMore and showCommentOptions are extra names that pass straight through to showPage,
 * showLoginRequired or showAwards.
 */
package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.widget.FadingImageView;

import base.BaseActivity;

import app.reports.RedditLoadTask;

import model.Thing;

import android.preference.PreferenceManager;

import app.ui.lists.ProfileCallbacks;
import app.ui.lists.ProfilePageFragment;

import app.ui.AwardsFragment;
import app.ui.SidebarFragment;
import app.ui.PostActionListener;
import ui.LinkMenuCallbacks;
import app.ui.ProfileMenuCallbacks;
import app.ui.CommentMenuCallbacks;

import app.ui.dialogs.ReportThingDialogFragment;

import app.callbacks.DisplayUtils;

import app.actions.ProfileClickListener;

import app.ui2.Side;

import util.SnackbarHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProfileActivity extends BaseActivity implements ProfileCallbacks, ProfileMenuCallbacks,
        LinkMenuCallbacks, CommentMenuCallbacks {
    public static final Pattern USER_PATH_PATTERN = Pattern.compile("(?:u(ser)?/([^/]+))?/?$");

    public SharedPreferences preferences;
    public View rootView;
    public FloatingActionButton fab;
    public String username;
    public ImageView userIcon;
    public TextView usernameView;
    public TextView pageView;
    public FadingImageView bannerView;
    /**
     * Defaults to overview. showPage overwrites it before any fragment is created, and it is the
     * value saved as page.
     */
    public String currentPage = "overview";
    /**
     * The page fragment in R.id.container. The link and result callbacks forward to it only when
     * it is non-null.
     */
    public ProfilePageFragment profileFragment;
    public Account account;
    /** The same views as pageView, rootView and fab, under the names the profile menu handlers use. */
    public TextView titleView;
    public View rootLayout;
    public View anchorView;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile);

        // Opens the default preferences file in private mode (0).
        preferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);

        Bundle extras = getIntent().getExtras();
        // An explicit USER extra takes precedence over the URI.
        if (extras != null && extras.containsKey("USER")) {
            this.username = extras.getString("USER");
        } else if (getIntent().getData() != null) {
            // The link is read without its query or fragment.
            String data = getIntent().getData().toString().replaceFirst("[?#].*$", "");

            Matcher matcher = USER_PATH_PATTERN.matcher(data);
            if (matcher.find()) {
                this.username = matcher.group(2);
            }
        }

        // Covers a missing extra, a missing URI, and a URI that matched only the empty end of the
        // pattern. The return keeps the view setup below from running.
        if (this.username == null || this.username.equals("")) {
            Toast.makeText(this, R.string.could_not_load_profile, Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        rootView = findViewById(R.id.root_view);
        fab = findViewById(R.id.fab);

        fab.setOnClickListener(new ProfileClickListener(this, 0));
        ImageButton overflowButton = findViewById(R.id.btn_overflow);
        overflowButton.setOnClickListener(new ProfileClickListener(this, 1));

        userIcon = findViewById(R.id.user_icon);
        usernameView = findViewById(R.id.username);
        pageView = findViewById(R.id.page);
        // The aliases are set right after the lookups, so menu handlers reading titleView,
        // rootLayout or anchorView see the same views.
        titleView = pageView;
        rootLayout = rootView;
        anchorView = fab;
        bannerView = findViewById(R.id.user_banner);
        bannerView.setEdgeLength(DisplayUtils.dpToPx(100));
        bannerView.setFadeDirection(Side.RIGHT_SIDE);

        usernameView.setText(username);

        // A restored page is shown only if its fragment is still in the FragmentManager under the
        // matching tag. If any piece is missing, a new overview fragment is created instead.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("page")) {
                currentPage = savedInstanceState.getString("page");
                if (currentPage != null) {
                    // Maps the stored key to its label, with submitted shown as Posts. An unknown
                    // key leaves the label unchanged.
                    switch (currentPage) {
                        case "overview":
                            pageView.setText(getString(R.string.overview));
                            break;
                        case "comments":
                            pageView.setText(getString(R.string.comments));
                            break;
                        case "submitted":
                            pageView.setText(getString(R.string.posts));
                            break;
                        case "upvoted":
                            pageView.setText(getString(R.string.upvoted));
                            break;
                        case "downvoted":
                            pageView.setText(getString(R.string.downvoted));
                            break;
                        case "hidden":
                            pageView.setText(getString(R.string.hidden));
                            break;
                        case "saved":
                            pageView.setText(getString(R.string.saved));
                            break;
                    }

                    Fragment pageFragment = getSupportFragmentManager().findFragmentByTag("fragment_profile_page_" + currentPage);

                    if (pageFragment != null) {
                        // Passing the restored fragment only records it, because the
                        // FragmentManager has already put it back in the container.
                        showPage((ProfilePageFragment) pageFragment, currentPage);
                    } else {
                        showPage(null, "overview");
                    }
                } else {
                    showPage(null, "overview");
                }
            } else {
                showPage(null, "overview");
            }
        } else {
            showPage(null, "overview");
        }

        // Started on every create, including recreation, with this activity and the username.
        new RedditLoadTask(2, this, username).execute();
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        if (username != null) {
            outState.putString("user", username);
        }
        // The page key saved here is what onCreate uses to find "fragment_profile_page_" plus the
        // page after recreation.
        if (currentPage != null) {
            outState.putString("page", currentPage);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * currentPage is set first for both kinds of call, so a later save records the page even when
     * an existing fragment is only adopted.
     */
    public final void showPage(ProfilePageFragment profilePageFragment, String page) {
        currentPage = page;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // A null fragment means one is built. It gets the page key and username as PAGE and
        // ACCOUNT_NAME, replaces the container under a tag that onCreate can look up, and stays
        // off the back stack.
        if (profilePageFragment == null) {
            ProfilePageFragment fragment = new ProfilePageFragment();
            Bundle args = new Bundle();
            args.putString("PAGE", page);
            args.putString("ACCOUNT_NAME", username);
            fragment.a0(args);
            this.profileFragment = fragment;
            fragmentTransaction.replace(R.id.container, this.profileFragment, "fragment_profile_page_" + page);
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        } else {
            // A non-null fragment is taken to be in the container already, so no transaction is
            // made.
            this.profileFragment = profilePageFragment;
        }
    }

    /** The profile menu's name for showPage. */
    public final void showCategory(ProfilePageFragment profilePageFragment, String page) {
        showPage(profilePageFragment, page);
    }

    /** The sort handler's name for showPage: a null fragment reloads the page. */
    public final void loadPage(ProfilePageFragment profilePageFragment, String page) {
        showPage(profilePageFragment, page);
    }

    /** The list handler's name for showLoginRequired. */
    public final void loadMore() {
        showLoginRequired();
    }

    /** The list handler's name for showing a comment's awards. */
    public final void showCommentOptions(Comment comment) {
        showAwards(comment);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1001 with RESULT_OK is handled: the returned Link replaces its entry
        // in the post adapter, if the fragment and adapter exist.
        if (requestCode == 1001) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Link link = extras.getParcelable("LINK");
                    if (link != null) {
                        if (this.profileFragment != null) {
                            if (this.profileFragment.postAdapter != null) {
                                this.profileFragment.postAdapter.updateLink(link);
                            }
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLinkRemoved(Link link) {
        // Removed and hidden links take the same path, and both are dropped from the fragment's
        // list.
        if (this.profileFragment != null) {
            this.profileFragment.removeItem(link);
        }
    }

    @Override
    public final void editComment(Comment comment) {
    }

    @Override
    public final void replyToComment(Comment comment) {
    }

    @Override
    public final void shareComment(Comment comment) {
        // Share and copy go to static helpers on CommentMenuCallbacks; copy also receives the root
        // view and fab.
        CommentMenuCallbacks.share(this, comment);
    }

    @Override
    public final void copyComment(Comment comment) {
        CommentMenuCallbacks.copy(this, rootView, fab, comment);
    }

    @Override
    public final void reportComment(Comment comment) {
    }

    /** When logged out, only the login snackbar appears. */
    @Override
    public final void saveComment(Comment comment) {
        if (!CommentMenuCallbacks.save(comment)) {
            showLoginRequired();
        }
    }

    @Override
    public final void onLinkHidden(Link link) {
        if (this.profileFragment != null) {
            this.profileFragment.removeItem(link);
        }
    }

    @Override
    public final void copyLink(String url) {
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Link", url);
        clipboardManager.setPrimaryClip(clipData);
        // Anchored to the fab, the same as the login snackbar in showLoginRequired.
        SnackbarHelper snackbar = SnackbarHelper.make(rootView, R.string.copied_to_clipboard_link, -1);
        snackbar.setAnchorView(fab);
        snackbar.show();
    }

    @Override
    public final void openSidebar(String url) {
        SidebarFragment sidebarFragment = SidebarFragment.newInstance(url);
        sidebarFragment.show(getSupportFragmentManager(), "sidebar_fragment");
    }

    @Override
    public final void reportLink(Link link) {
        ReportThingDialogFragment reportDialog = ReportThingDialogFragment.newInstance(link.name);
        reportDialog.show(getSupportFragmentManager(), "report_thing_dialog_fragment");
    }

    /**
     * Only Link and Comment carry awards here. Any other Thing, or null, opens the awards sheet
     * with a null list.
     */
    public final void showAwards(Thing post) {
        java.util.ArrayList awards;
        if (post instanceof Link) {
            awards = ((Link) post).awards;
        } else if (post instanceof Comment) {
            awards = ((Comment) post).awards;
        } else {
            awards = null;
        }
        AwardsFragment awardsFragment = AwardsFragment.newInstance(awards);
        awardsFragment.show(getSupportFragmentManager(), "awards_fragment");
    }

    @Override
    public final void onLinkEdited(Link link) {
        // Edits, updates and votes all replace the matching item in the fragment with the new
        // Link.
        if (this.profileFragment != null) {
            this.profileFragment.updateItem(link);
        }
    }

    @Override
    public final void onLinkUpdated(Link link) {
        if (this.profileFragment != null) {
            this.profileFragment.updateItem(link);
        }
    }

    @Override
    public final void onLinkVoted(Link link) {
        if (this.profileFragment != null) {
            this.profileFragment.updateItem(link);
        }
    }

    @Override
    public final void showLoginRequired() {
        SnackbarHelper snackbar = SnackbarHelper.make(rootView, R.string.requires_login, -1);
        snackbar.setAnchorView(fab);
        snackbar.show();
    }

    @Override
    public final void openSubreddit(String subreddit) {
        // Opens SubredditActivity with the name under SUBREDDIT.
        Intent intent = new Intent(this, SubredditActivity.class);
        intent.putExtra("SUBREDDIT", subreddit);
        startActivity(intent);
    }


}
