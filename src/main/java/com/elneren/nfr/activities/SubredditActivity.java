/*
 * Shows one subreddit's post list and header, and answers the list, menu and post-action callbacks
 * for it. onCreate resolves the subreddit name from the "SUBREDDIT" extra, a link's r/<name> path,
 * or saved state, then mounts a SubredditFragment tagged with that name. The Subreddit model comes
 * from one of three places: saved state, the session's subscriptions, or a RedditLoadTask for
 * names other than frontpage, popular, all, friends and random. loadSubredditImages then fills the
 * icon and banner. Post callbacks forward to subredditFragment after a null check, and results
 * from the comments and settings screens come back through onActivityResult by request code.
 */
package com.elneren.nfr.activities;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.v2_2;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;
import com.elneren.nfr.widget.FadingImageView;

import app.actions.ChipIconTarget;
import app.actions.ImageProgressListener;
import app.actions.MainBottomBarListener;
import app.actions.ScrollToTopLongClickListener;
import app.ui.dialogs.LinkPreviewDialogFragment;
import app.ui.dialogs.ReportThingDialogFragment;
import app.callbacks.DisplayUtils;
import app.ui2.Side;
import app.ui.AwardsFragment;
import app.ui.LinkContextMenuFragment;
import app.ui.PostActionListener;
import app.ui.SidebarFragment;
import app.ui.SubredditMenuCallbacks;
import app.ui.lists.SubredditCallbacks;
import app.ui.lists.SubredditFragment;
import menu.SortMenu;
import app.network.SessionManager;
import app.reports.RedditLoadTask;
import app.util.FilterUtils;
import androidx.appcompat.app.AppCompatActivity;
import android.preference.PreferenceManager;
import app.ui.handlers.c_2;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SubredditActivity extends AppCompatActivity implements
        SubredditCallbacks, SubredditMenuCallbacks, PostActionListener {

	/**
	 * Used with find() after the link's query and fragment are cut off. Group 1 is the segment
	 * after "r/" when the link ends in r/<name> plus an optional slash. For example, a link ending
	 * in /r/pics/?sort=top is cut to .../r/pics/ and gives "pics". Other links leave group 1 null.
	 */
	public final Pattern subredditPattern = Pattern.compile("(?:r/([^/]+))?/?$");
	public String subredditName;
	public Subreddit subreddit;
	public SubredditFragment subredditFragment;
	public FloatingActionButton fab;
	public CoordinatorLayout coordinatorLayout;
	public SharedPreferences preferences;
	public ImageView subredditIcon;
	public FadingImageView banner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subreddit);

		preferences =
				getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this),
						MODE_PRIVATE);

		coordinatorLayout = findViewById(R.id.root_view);

		fab = findViewById(R.id.fab);
		fab.setOnClickListener(v -> SubredditActivity.this.onAboutSelected());
		fab.setOnLongClickListener(
				new ScrollToTopLongClickListener(2, SubredditActivity.this));
		findViewById(R.id.button_menu).setOnClickListener(new MainBottomBarListener(this, 1));

		subredditIcon = findViewById(R.id.subreddit_icon);
		banner = findViewById(R.id.subreddit_banner);
		banner.setEdgeLength(DisplayUtils.dpToPx(100));
		banner.setFadeDirection(Side.RIGHT_SIDE);

		TextView title = findViewById(R.id.subreddit_title);

		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.containsKey("SUBREDDIT")) {
			// Load subreddit from extras.
			subredditName = extras.getString("SUBREDDIT");
		} else if (getIntent().getData() != null) {
			// Load subreddit from link, without its query or fragment.
			String link = getIntent().getData().toString().replaceFirst("[?#].*$", "");
			Matcher matcher = subredditPattern.matcher(link);
			if (matcher.find()) {
				// A null group leaves subredditName null, which reaches the finish() at the end of
				// onCreate.
				subredditName = matcher.group(1);
			} else {
				Toast.makeText(this, R.string.could_not_load_subreddit,
						Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		}

		// This runs after the extras are read, so a restored subredditDisplayName overwrites the
		// name they gave, and the saved name wins after recreation.
		if (savedInstanceState != null) {
			// Load subreddit from savedInstanceState.
			if (savedInstanceState.containsKey("subredditDisplayName")) {
				subredditName = savedInstanceState.getString("subredditDisplayName");
			}

			// A restored Subreddit skips both the subscription search and the network load further
			// down.
			if (savedInstanceState.containsKey("subreddit")) {
				subreddit = savedInstanceState.getParcelable("subreddit");
			}
		}

		if (subredditName != null) {
			title.setText(subredditName);
			// After recreation the fragment manager may still hold the list under the tag built in
			// showSubredditFragment. Reusing it keeps its state instead of building a fresh list.
			if (savedInstanceState != null) {
				SubredditFragment fragment = (SubredditFragment) getSupportFragmentManager().findFragmentByTag("fragment_subreddit_" + subredditName);
				if (fragment != null) {
					showSubredditFragment(fragment);
				} else {
					showSubredditFragment(null);
				}
			} else {
				showSubredditFragment(null);
			}

			if (subreddit == null) {
				// If we don't have the subreddit model object, look
				// through session subscriptions, otherwise load it.

				boolean foundSubreddit = false;
				// Matching ignores case, so a name typed as PICS finds a subscription stored as
				// pics. The field is assigned before loadSubredditImages because that method reads
				// this.subreddit.
				for (Subreddit s : SessionManager.getInstance().subscriptions) {
					if (s.displayName.equalsIgnoreCase(subredditName)) {
						subreddit = s;
						loadSubredditImages(s);
						foundSubreddit = true;
					}
				}

				// These five names start no lookup here and keep a null model, so onAboutSelected
				// later shows a toast for them. This comparison is case-sensitive.
				if (!foundSubreddit
						&& !subredditName.equals("frontpage")
						&& !subredditName.equals("popular")
						&& !subredditName.equals("all")
						&& !subredditName.equals("friends")
						&& !subredditName.equals("random")) {
					// Load subreddit info.
					new RedditLoadTask(this, subredditName).execute();
				}
			} else {
				// The model came from saved state, but the views were inflated anew, so the images
				// are loaded again.
				loadSubredditImages(subreddit);
			}
		} else {
			// Can't load subreddit, don't show anything.
			finish();
		}
	}

	public static final int NO_FLAGS = 0;

	@Override
	public void openSubreddit(String subredditName) {
		Intent intent = new Intent(this, SubredditActivity.class);
		intent.putExtra("SUBREDDIT", subredditName);
		startActivity(intent);
	}

	@Override
	public void onRefreshSelected() {
		if (subredditFragment != null) {
			subredditFragment.reloadSubreddit();
		}
	}

	@Override
	public void openSubredditInfo(String subredditName) {
		SidebarFragment sidebarFragment = SidebarFragment.newInstance(subredditName);
		sidebarFragment.show(getSupportFragmentManager(), "sidebar_fragment");
	}

	@Override
	public void copyPostLink(String url) {
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clip = ClipData.newPlainText("Link", url);
		clipboard.setPrimaryClip(clip);
		Snackbar.make(coordinatorLayout, getString(R.string.copied_to_clipboard_link), Snackbar.LENGTH_LONG).show();
	}

	@Override
	public void showLoginRequired() {
		// Login prompts and status clicks share one short snackbar built from the requires_login
		// string.
		onRedditStatusClicked();
	}

	@Override
	public void onRedditStatusClicked() {
		Snackbar.make(coordinatorLayout, R.string.requires_login, Snackbar.LENGTH_SHORT).show();
	}

	@Override
	public void onLinkVoted(final Link link) {

	}

	@Override
	public void onLinkSaved(Link link) {
		if (subredditFragment != null) {
			subredditFragment.updateLink(link);
		}
	}

	@Override
	public void onLinkHidden(Link link) {
		if (subredditFragment != null) {
			subredditFragment.removeLink(link);
		}
	}

	@Override
	public void reportPost(final Link link) {
		ReportThingDialogFragment rtdf = ReportThingDialogFragment.newInstance(link.name);
		rtdf.show(getSupportFragmentManager(), "report_thing_dialog_fragment");
	}

	@Override
	public void onLinkClicked(Link link) {
		LinkPreviewDialogFragment dialogFragment = LinkPreviewDialogFragment.newInstance(link);
		dialogFragment.show(getSupportFragmentManager(), "fragment_link_preview");
	}

	@Override
	public void openPost(Link link) {
		Intent intent = new Intent(this, CommentsActivity.class);
		intent.putExtra("LINK", link);
		// Request code 1001 is matched in onActivityResult, which applies the returned Link to the
		// list.
		startActivityForResult(intent, 1001);
	}

	@Override
	public void showAwards(Link link) {
		AwardsFragment awardsFragment = AwardsFragment.newInstance(link.awards);
		awardsFragment.show(getSupportFragmentManager(), "awards_fragment");
	}

	@Override
	public void showLinkContextMenu(Link link) {
		LinkContextMenuFragment contextMenuFragment = LinkContextMenuFragment.newInstance(link);
		contextMenuFragment.show(getSupportFragmentManager(), "link_context_menu_fragment");
	}

	@Override
	public void onSortSelected() {
		v2_2 sortMenu = new SortMenu(this, fab, 2);
		sortMenu.d = new c_2(14, this);
		sortMenu.b();
	}

	@Override
	public void onCardsSelected() {
		if (subredditFragment != null) {
			subredditFragment.restoreScrollPosition();
		}
	}

	@Override
	public void onClassicSelected() {
		if (subredditFragment != null) {
			subredditFragment.restoreScrollPosition();
		}
	}

	@Override
	public void onCustomizeSelected() {
		// Request code 1003 makes onActivityResult restore the list's scroll position when the
		// settings screen returns.
		startActivityForResult(new Intent(this, SettingsPostViewActivity.class), 1003);
	}

	@Override
	public void onAboutSelected() {
		// With no model yet, or for the four feed names, a toast replaces the sidebar, and random
		// gets its own message. Names compare ignoring case here, unlike the exact checks in
		// onCreate and loadSubredditImages.
		if (subreddit != null) {
			if (subreddit.displayName.equalsIgnoreCase("frontpage")
					|| subreddit.displayName.equalsIgnoreCase("popular")
					|| subreddit.displayName.equalsIgnoreCase("all")
					|| subreddit.displayName.equalsIgnoreCase("friends")) {
				Toast.makeText(this, getString(R.string.about_default_subreddit), Toast.LENGTH_LONG).show();
			} else if (subreddit.displayName.equalsIgnoreCase("random")) {
				Toast.makeText(this, getString(R.string.about_random_subreddit), Toast.LENGTH_LONG).show();
			} else {
				SidebarFragment sidebarFragment = SidebarFragment.newInstance(subreddit.displayName);
				sidebarFragment.show(getSupportFragmentManager(), "sidebar_fragment");
			}
		} else {
			Toast.makeText(this, getString(R.string.about_default_subreddit), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Mounts f, or a new SubredditFragment for subredditName when f is null, in R.id.container
	 * under the tag fragment_subreddit_<name>, which onCreate uses to find it after recreation.
	 * replace() drops whatever the container held, and both branches point subredditFragment at
	 * the mounted fragment so the callbacks reach it.
	 */
	public void showSubredditFragment(SubredditFragment f) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction ft = fragmentManager.beginTransaction();
		if (f == null) {
			SubredditFragment fragment = new SubredditFragment();
			Bundle arguments = new Bundle();
			arguments.putString("SUBREDDIT", subredditName);
			fragment.a0(arguments);
			subredditFragment = fragment;
			ft.replace(
					R.id.container,
					subredditFragment,
					"fragment_subreddit_" + subredditName
			);
			// The first list is kept off the back stack, so Back leaves the activity instead of
			// popping an empty container.
			ft.disallowAddToBackStack();
			ft.commit();
		} else {
			subredditFragment = f;
			ft.replace(
					R.id.container,
					subredditFragment,
					"fragment_subreddit_" + subredditName
			);
			ft.commit();
		}
	}

	/**
	 * Records the subreddit in history for the session's username, then fills the header. The name
	 * check reads the field this.subreddit, not the parameter, so the field must be set first, as
	 * both onCreate callers do. The history call runs before that check, so it is made even for
	 * the five feed names.
	 */
	public void loadSubredditImages(Subreddit subreddit) {
		// Save subreddit to subreddit history.
		FilterUtils.saveSubredditHistory(
				this,
				SessionManager.getInstance().username,
				subreddit
		);

		if (!this.subreddit.displayName.equals("frontpage")
				&& !this.subreddit.displayName.equals("popular")
				&& !this.subreddit.displayName.equals("all")
				&& !this.subreddit.displayName.equals("friends")
				&& !this.subreddit.displayName.equals("random")) {

			// Read on each call. The key defaults to false, so over18 artwork stays hidden until
			// the preference is turned on.
			final boolean adultContentEnabled =
					preferences.getBoolean("adult_content", false);

			// For example, over18 true with adult_content unset gives false || false, so the
			// frontpage drawable is used even when communityIcon is set.
			if ((adultContentEnabled || !subreddit.over18)
					&& subreddit.communityIcon != null
					&& subreddit.communityIcon.length() != 0) {

				// The icon fades in, is circle-cropped, and falls back to the frontpage drawable
				// if the load fails.
				RequestBuilder iconRequest = Glide.with(this).load(subreddit.communityIcon);
				iconRequest.transition(DrawableTransitionOptions.withCrossFade());
				((RequestBuilder) ((RequestBuilder) iconRequest.circleCrop()).error(R.drawable.frontpage)).into(subredditIcon);

				// A second request for the same URL, typed as a bitmap, goes to a ChipIconTarget,
				// separate from the ImageView request.
				RequestBuilder bitmapRequest = Glide.with(this).asBitmap().load(subreddit.communityIcon);
				bitmapRequest.into(new ChipIconTarget(this, 3));
			} else {
				// Use default subreddit icon.
				subredditIcon.setImageResource(R.drawable.frontpage);
			}

			if ((adultContentEnabled || !subreddit.over18)
					&& subreddit.bannerImage != null
					&& subreddit.bannerImage.length() != 0) {
				// The banner is center-cropped to fill the fading view, whose right-side fade edge
				// of 100dp was set in onCreate. The listener receives this request's load events.
				RequestBuilder bannerRequest = Glide.with(this).load(subreddit.bannerImage);
				bannerRequest.transition(DrawableTransitionOptions.withCrossFade());
				RequestBuilder transformedRequest = (RequestBuilder) bannerRequest.transform(new CenterCrop());
				transformedRequest.listener(new ImageProgressListener(4, this));
				transformedRequest.into(banner);
			} else {
				// Hide banner view.
				banner.setVisibility(View.GONE);
			}
		} else {
			// Use default subreddit icon and hide banner view.
			subredditIcon.setImageResource(R.drawable.frontpage);
			banner.setVisibility(View.GONE);
		}
	}

	/**
	 * Save, unsave, unhide and vote results all pass the changed Link to updateLink; only hiding,
	 * through onLinkHidden, removes the row.
	 */
	@Override
	public void onPostUnsaved(Link link) {
		if (subredditFragment != null) {
			subredditFragment.updateLink(link);
		}
	}

	@Override
	public void onPostSaved(Link link) {
		if (subredditFragment != null) {
			subredditFragment.updateLink(link);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// Writes the two keys that onCreate restores, and a null name or model is simply left out.
		// super.onSaveInstanceState also saves the fragment state that lets onCreate find the
		// tagged list.
		if (subredditName != null) {
			savedInstanceState.putString("subredditDisplayName", subredditName);
		}

		if (subreddit != null) {
			savedInstanceState.putParcelable("subreddit", subreddit);
		}

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result carrying a parcelable "LINK" changes the list: a hidden link is
		// removed, and any other is updated in place.
		if (requestCode == 1001) {
			if (resultCode == Activity.RESULT_OK) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					Link returnLink = extras.getParcelable("LINK");
					if (returnLink != null) {
						if (subredditFragment != null) {
							if (returnLink.hidden) {
								subredditFragment.removeLink(returnLink);
							} else {
								subredditFragment.updateLink(returnLink);
							}
						}
					}
				}
			}
		} else if (requestCode == 1003) {
			if (subredditFragment != null) {
				subredditFragment.restoreScrollPosition();
			}
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onPostUnhidden(Link link) {
		if (subredditFragment != null) {
			subredditFragment.updateLink(link);
		}
	}

	@Override
	public void onPostVoted(Link link) {
		if (subredditFragment != null) {
			subredditFragment.updateLink(link);
		}
	}

	@Override
	public void onListSelected() {
		if (subredditFragment != null) {
			subredditFragment.restoreScrollPosition();
		}
	}
}
