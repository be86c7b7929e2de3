/*
 * Shows one multireddit. onCreate gets it from a parcelled Multi in the launching Intent or from a
 * /u/.../m/... path in the Intent's URI, lets saved state override that choice, then puts a
 * MultiredditFragment in R.id.container and fills the header. A full Multi gives the real name,
 * subreddit count and icon; a bare path gives only a title cut from the path and a placeholder
 * icon. The fragment is tagged "fragment_multireddit_" plus the path, and onCreate looks up that
 * same tag on recreation so a restored fragment is reused rather than duplicated.
 * mMultiredditFragment is the shared reference that the result, hide, edit, update and vote
 * callbacks forward link changes to, and each of them does nothing while it is null.
 */
package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Multi;

import app.actions.ChipIconTarget;
import app.actions.InboxClickListener;
import app.actions.ScrollToTopLongClickListener;
import app.actions.TabTouchListener;
import base.BaseActivity;
import base.IndexedClickListener;
import app.ui.dialogs.ReportThingDialogFragment;
import app.ui.lists.MultiredditCallbacks;
import app.ui.lists.MultiredditFragment;
import android.preference.PreferenceManager;
import ui.LinkMenuCallbacks;
import app.ui.PostActionListener;
import app.ui.SelectMultiredditCallbacks;
import app.ui.LinkViewHolder;
import app.ui.SidebarFragment;
import util.SnackbarHelper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Implements the list, link-menu, post-action and multireddit-selection callback interfaces, so
 * the hosted fragment and its menus report user actions back to this activity.
 */
public class MultiredditActivity extends BaseActivity implements MultiredditCallbacks, LinkMenuCallbacks, PostActionListener, SelectMultiredditCallbacks, LinkViewHolder {

    /**
     * These request codes are compared in onActivityResult. A link-detail result carries the
     * changed Link back, while a compose result only triggers a list refresh.
     */
    private static final int LINK_DETAIL_REQUEST_CODE = 1001;
    private static final int COMPOSE_REQUEST_CODE = 1003;

    /**
     * Matched with find() against the URI path. For "/user/name/m/pics" the whole path matches and
     * becomes mMultiredditPath, including any trailing slash. The /u/.../m/ group is required,
     * so a path without it does not match.
     */
    public final Pattern MULTIREDDIT_PATH_PATTERN = Pattern.compile("(?:/u(ser)?/.*/m/.*)/?$");
    /**
     * Opened in onCreate from the app's default preferences file; bindHeader reads adult_content
     * from it.
     */
    public SharedPreferences mPreferences;
    /**
     * Set from the Intent extra or from saved state. When it is non-null it wins over
     * mMultiredditPath, both in onCreate and in onSaveInstanceState.
     */
    public Multi mMultireddit;
    /**
     * Set only from the URI match or from saved state. It is used both as the fragment's
     * MULTIREDDIT_PATH argument and as the tag suffix.
     */
    public String mMultiredditPath;
    /**
     * The list fragment currently in R.id.container. It is assigned by showMultireddit,
     * showMultiredditPath and attachFragment, and every link callback checks it for null before
     * forwarding.
     */
    public MultiredditFragment mMultiredditFragment;
    public CoordinatorLayout mRootView;
    public FloatingActionButton mFab;

    public ImageView mMultiredditIconView;
    public TextView mMultiredditTitleView;
    public TextView mMultiredditCommunitiesView;
    /** The same views under the names the listeners read (fab long-press/sort menu, bottom-bar touch forwarding). */
    public FloatingActionButton fab;
    public TextView titleView;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_multireddit);

        // Mode 0 is MODE_PRIVATE. The file name is the one PreferenceManager uses for the default
        // store, so values written through the default preferences elsewhere are read here.
        mPreferences = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), 0);
        mRootView = findViewById(R.id.root_view);
        mFab = findViewById(R.id.fab);
        mFab.setOnClickListener(new IndexedClickListener(8, this));
        mFab.setOnLongClickListener(new ScrollToTopLongClickListener(1, this));

        BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar);
        bottomAppBar.setOnTouchListener(new TabTouchListener(this, 1));

        mMultiredditIconView = findViewById(R.id.multireddit_icon);
        mMultiredditTitleView = findViewById(R.id.multireddit_title);
        mMultiredditCommunitiesView = findViewById(R.id.multireddit_communities);
        mMultiredditTitleView.setOnClickListener(new InboxClickListener(this, 1));
        // The aliases must be assigned after the findViewById calls above; assigning them earlier
        // would copy nulls into fab and titleView.
        fab = mFab;
        titleView = mMultiredditTitleView;

        /*
        Check if there is a multireddit in the extras,
        If there is none, check if there is any data in the Intent
        If there is, parse the data as a multireddit path
          Else, finish()
         */
        Bundle extras = getIntent().getExtras();
        // An explicit MULTIREDDIT extra wins over any URI, so a caller that sends both gets the
        // Multi.
        if (extras != null && extras.containsKey("MULTIREDDIT")) {
            mMultireddit = extras.getParcelable("MULTIREDDIT");
        } else {
            if (getIntent().getData() != null) {
                String incomingPath = getIntent().getData().getPath();
                Matcher matcher = MULTIREDDIT_PATH_PATTERN.matcher(incomingPath);
                // For "/user/alice/m/pics", with or without a trailing slash, find() succeeds.
                // "/r/pics" has no /u/.../m/ part, so it fails and the screen closes.
                if (matcher.find()) {
                    mMultiredditPath = matcher.group();
                } else {
                    Toast.makeText(this, R.string.could_not_load_multireddit, Toast.LENGTH_LONG).show();
                    // The return ends onCreate here. finish() alone would not stop it, and the
                    // code below would run with no multireddit.
                    finish();
                    return;
                }
            } else {
                Toast.makeText(this, R.string.could_not_load_multireddit, Toast.LENGTH_LONG).show();
                finish();
                return;
            }
        }

        /*
        If a savedInstanceState Bundle exists, then check if there is a multireddit,
        else read the saved multireddit path.
         */
        if (savedInstanceState != null) {
            // Saved state is read after the Intent and overwrites its result, so a recreated
            // activity keeps what it showed before. A saved path does not clear a Multi taken from
            // the extras, so in that case the Multi branch below still wins.
            if (savedInstanceState.containsKey("multireddit")) {
                mMultireddit = savedInstanceState.getParcelable("multireddit");
            } else if (savedInstanceState.containsKey("multireddit_path")) {
                mMultiredditPath = savedInstanceState.getString("multireddit_path");
            }
        }

        /*
        If we have a multireddit (sent through extra) check if the fragment currently exists first.
        If it does, use it. If not, recreate it from what we can remember or if the whole activity is fresh,
        then replace with a new multireddit fragment using the Bundle
         */
        if (mMultireddit != null) {
            // The FragmentManager restores the fragment itself after recreation. Looking it up by
            // the same tag that showMultireddit used keeps a second copy from being created.
            Fragment multiredditFragment = getSupportFragmentManager().findFragmentByTag("fragment_multireddit_" + mMultireddit.path);
            if (multiredditFragment != null) {
                // Every tag of this form in this activity is given to a MultiredditFragment, which
                // is what makes the cast hold.
                attachFragment((MultiredditFragment) multiredditFragment);
            } else {
                showMultireddit(mMultireddit);
            }
            // The header is bound in both branches because it lives in the activity's own views,
            // not in the fragment.
            bindHeader(mMultireddit);
        }

        /*
        We only have a multireddit path. Check if the fragment currently exists first.
        If it does, use it. If not, recreate it from what we can remember or if the whole activity is fresh
        then replace it with a multireddit fragment created with the multireddit path.
         */
        else if (mMultiredditPath != null) {
            // The same reuse check as above, keyed on the bare path instead of Multi.path.
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_multireddit_" + mMultiredditPath);
            if (fragment != null) {
                attachFragment((MultiredditFragment) fragment);
            } else {
                showMultiredditPath(mMultiredditPath);
            }

            StringBuilder titleString = new StringBuilder();
            try {
                // Keeps everything from the last "/m/" onward, so "/user/alice/m/pics" gives the
                // title "/m/pics".
                titleString.append(mMultiredditPath.substring(mMultiredditPath.lastIndexOf("/m/")));
            } catch (IndexOutOfBoundsException err) {
                // A path without /m/ leaves the title empty
            }

            mMultiredditTitleView.setText(titleString.toString());
            // Without a Multi there is no subreddit list to count, so a fixed unknown-count string
            // and the frontpage icon fill the header.
            mMultiredditCommunitiesView.setText(getString(R.string.multi_unknown_subreddit_count));
            mMultiredditIconView.setImageResource(R.drawable.frontpage);
        } else {
            // Reached only when neither the extras nor saved state left a value set, for example
            // when a MULTIREDDIT extra is present but reads back as null.
            finish();
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Only one of the two values is saved, matching the precedence in onCreate. The Multi is
        // preferred because it restores the full header.
        if (mMultireddit != null) {
            outState.putParcelable("multireddit", mMultireddit);
        } else if (mMultiredditPath != null) {
            outState.putString("multireddit_path", mMultiredditPath);
        }

        // super also saves the FragmentManager's state, which is what lets onCreate find the
        // tagged fragment again.
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds a fresh fragment for a full Multi and passes only its path as MULTIREDDIT_PATH, so
     * the fragment starts from the same input as one built by showMultiredditPath.
     */
    public final void showMultireddit(Multi multireddit) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (multireddit != null) {
            String path = multireddit.path;
            MultiredditFragment multiredditFragment = new MultiredditFragment();
            Bundle args = new Bundle();
            args.putString("MULTIREDDIT_PATH", path);
            multiredditFragment.a0(args);
            mMultiredditFragment = multiredditFragment;
            // replace removes whatever is in R.id.container, so repeated calls never stack
            // fragments. The tag format must match the lookups in onCreate.
            fragmentTransaction.replace(R.id.container, multiredditFragment, "fragment_multireddit_" + multireddit.path);
            // Keeps the swap off the back stack, so Back leaves the activity instead of undoing
            // the fragment.
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        } else {
            // A null Multi ends the screen, and the transaction begun above is left uncommitted.
            Toast.makeText(this, R.string.could_not_load_multireddit, Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Re-displays a fragment found by tag. The tag is rebuilt from the fragment's own
     * multiredditPath, and mMultiredditFragment is updated to point at it.
     */
    public final void attachFragment(MultiredditFragment multiredditFragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        mMultiredditFragment = multiredditFragment;
        fragmentTransaction.replace(R.id.container, multiredditFragment, "fragment_multireddit_" + multiredditFragment.multiredditPath);
        fragmentTransaction.commit();
    }

    /**
     * The path counterpart of showMultireddit. A null path does nothing and leaves the container
     * as it was.
     */
    public final void showMultiredditPath(String path) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        if (path != null) {
            MultiredditFragment multiredditFragment = new MultiredditFragment();
            Bundle args = new Bundle();
            args.putString("MULTIREDDIT_PATH", path);
            multiredditFragment.a0(args);
            mMultiredditFragment = multiredditFragment;
            fragmentTransaction.replace(R.id.container, multiredditFragment, "fragment_multireddit_".concat(path));
            fragmentTransaction.disallowAddToBackStack();
            fragmentTransaction.commit();
        }
    }

    /**
     * Reads the name and subreddit count from mMultireddit but the adult flag and icon from the
     * argument. onCreate passes mMultireddit, so both sources are the same object.
     */
    public final void bindHeader(Multi multireddit) {
        mMultiredditTitleView.setText(mMultireddit.name);
        mMultiredditCommunitiesView.setText(getString(R.string.multi_subreddit_count, mMultireddit.subreddits.size()));
        // The icon is loaded only when the user allows adult content or the multireddit is not
        // marked over 18. Otherwise the frontpage drawable stands in.
        if (mPreferences.getBoolean("adult_content", false) || !multireddit.over18) {
            if (multireddit.iconUrl != null && multireddit.iconUrl.length() != 0) {
                // The icon URL is requested twice: once circle-cropped with a cross-fade into the
                // header, falling back to the frontpage drawable on error, and once as a Bitmap
                // handed to ChipIconTarget.
                RequestBuilder iconRequest = Glide.with(this).load(multireddit.iconUrl);
                iconRequest.transition(DrawableTransitionOptions.withCrossFade());
                ((RequestBuilder) ((RequestBuilder) iconRequest.circleCrop()).error(R.drawable.frontpage)).into(mMultiredditIconView);
                RequestBuilder chipIconRequest = Glide.with(this).asBitmap().load(multireddit.iconUrl);
                chipIconRequest.into(new ChipIconTarget(this, 2));
            } else {
                // A missing or empty icon URL gets the same default as a hidden adult icon.
                mMultiredditIconView.setImageResource(R.drawable.frontpage);
            }
        } else {
            mMultiredditIconView.setImageResource(R.drawable.frontpage);
        }
    }

    @Override
    public final void openSidebar(String s) {
        SidebarFragment sidebarFragment = SidebarFragment.newInstance(s);
        sidebarFragment.show(getSupportFragmentManager(), "sidebar_fragment");
    }

    @Override
    public final void openSubreddit(String s) {
        // Opens SubredditActivity on top of this screen, passing the name under SUBREDDIT.
        Intent intent = new Intent(MultiredditActivity.this, SubredditActivity.class);
        intent.putExtra("SUBREDDIT", s);
        startActivity(intent);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A link-detail result carries the possibly changed Link. A hidden link is removed from
        // both the adapter and the view model; any other link is updated in place.
        if (requestCode == LINK_DETAIL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                Bundle extras = data.getExtras();
                if (extras != null) {
                    Link link = extras.getParcelable("LINK");
                    if (link != null) {
                        MultiredditFragment multiredditFragment = mMultiredditFragment;

                        if (multiredditFragment != null) {
                            if (link.hidden) {
                                if (multiredditFragment.linkAdapter != null) {
                                    multiredditFragment.linkAdapter.removeLink(link);
                                }

                                if (multiredditFragment.viewModel != null) {
                                    multiredditFragment.viewModel.removeLink(link);
                                }
                            } else {
                                multiredditFragment.updateItem(link);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == COMPOSE_REQUEST_CODE) {
            // A compose result refreshes the list whatever its resultCode, so a cancelled compose
            // also reloads.
            MultiredditFragment multiredditFragment = mMultiredditFragment;

            if (multiredditFragment != null) {
                multiredditFragment.refresh();
            }
        }

        // super runs for every request code, so results this method does not handle are still
        // passed on.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public final void onLinkRemoved(Link link) {
    }

    @Override
    public final void onLinkHidden(Link link) {
        // Removes the link from both the adapter and the view model, the same as a hidden result
        // coming back from the detail screen.
        MultiredditFragment multiredditFragment = mMultiredditFragment;

        if (multiredditFragment != null) {
            if (multiredditFragment.linkAdapter != null) {
                multiredditFragment.linkAdapter.removeLink(link);
            }

            if (multiredditFragment.viewModel != null) {
                multiredditFragment.viewModel.removeLink(link);
            }
        }
    }

    @Override
    public final void copyLink(String url) {
        // Copies the URL as plain text labelled "Link", then confirms with a snackbar on the root
        // view.
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("Link", url);
        clipboardManager.setPrimaryClip(clipData);
        SnackbarHelper.make(mRootView, getString(R.string.copied_to_clipboard_link), 0).show();
    }

    @Override
    public final void reportLink(Link link) {
        ReportThingDialogFragment reportDialog = ReportThingDialogFragment.newInstance(link.name);
        reportDialog.show(getSupportFragmentManager(), "report_thing_dialog_fragment");
    }

    @Override
    public final void onLinkEdited(Link link) {
        // Edits, updates and votes all take the same path: the fragment replaces the matching item
        // with the new Link.
        MultiredditFragment multiredditFragment = mMultiredditFragment;

        if (multiredditFragment != null) {
            multiredditFragment.updateItem(link);
        }
    }

    @Override
    public final void onLinkUpdated(Link link) {
        MultiredditFragment multiredditFragment = mMultiredditFragment;

        if (multiredditFragment != null) {
            multiredditFragment.updateItem(link);
        }
    }

    @Override
    public final void onLinkVoted(Link link) {
        MultiredditFragment multiredditFragment = mMultiredditFragment;

        if (multiredditFragment != null) {
            multiredditFragment.updateItem(link);
        }
    }

    @Override
    public final void showLoginRequired() {
        SnackbarHelper.make(mRootView, R.string.requires_login, -1).show();
    }
}
