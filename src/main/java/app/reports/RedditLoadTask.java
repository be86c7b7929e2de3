/*
 * Runs one of several Reddit-related background loads and applies the result to a screen, with the
 * integer mode choosing both the background call and the UI update. onPreExecute prepares the
 * target screen on the UI thread. doInBackground then fetches a link, account, subreddit, list
 * page, video URL, rules array or palette. onPostExecute casts that result back by the same mode
 * and fills in views. The fields target and argument carry the inputs. In the paged inbox and
 * profile modes, onPreExecute rewrites argument to the name of the last thing already shown, so
 * the fetch resumes after it. List failures are not thrown to the caller: they post runnables to
 * the UI thread, and the background step returns null or an empty list, which the show methods
 * treat as no data.
 */
package app.reports;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.j_2;
import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.SubredditActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.apis.reddit.things.Account;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import adapters.CommentAdapter;
import adapters.ErrorRulesAdapter;
import adapters.LinkAdapter;

import app.actions.CommentsClickListener;
import app.actions.ImageProgressListener;
import app.actions.MessageLoadTask;
import app.actions.SubredditPagerAdapter;
import app.actions.ViewStyler;
import app.callbacks.DisplayUtils;
import app.network.RedditApi;
import app.network.SessionManager;
import app.ui.SidebarFragment;
import app.ui.SubredditCheckedListener;
import app.ui.SubredditRulesFragment;
import app.ui.SubredditSearchFragment;
import app.ui.TokenErrorToastRunnable;
import app.ui.handlers.EventDispatcher;
import app.ui.lists.CommentsFragment;
import app.ui.lists.CommentsUiRunnable;
import app.ui.lists.ErrorToastRunnable;
import app.ui.lists.InboxFragment;
import app.ui.lists.InboxUiRunnable;
import app.ui.lists.ProfilePageFragment;
import app.ui.lists.RefreshStateRunnable;

import app.errors.ApiException;
import app.errors.ApiUnavailableException;
import app.errors.BadRequestException;
import app.errors.TokenException;

import model.Thing;

import util.SnackbarHelper;

import java.io.IOException;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import util.NetworkUtils;
import app.util.FilterUtils;
import json.JsonArray;
import json.JsonObject;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownTextViewPlugin;
import markdown.SpanRenderer;
import markdown.ImageDiskCache;
import markdown.ColorFilterTransform;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import app.util.NumberFormatter;

/**
 * Raw AsyncTask types are used, so every phase passes plain Objects and each branch casts them
 * according to mode; a target or result of the wrong type for its mode fails with
 * ClassCastException.
 */
public final class RedditLoadTask extends AsyncTask {

    /**
     * Values 0 to 11 are handled. A value outside that range falls into the default branches:
     * doInBackground fetches subreddit rules, while onPostExecute just calls super.
     */
    public int mode;
    /**
     * Usually the screen that receives the result, but in report mode (5) it holds the report
     * reason string and in palette mode (0) it holds a Palette.Builder.
     */
    public final Object target;
    /**
     * Holds a name, id, query or paging cursor. In palette mode it holds the listener instead.
     * Modes 7 and 8 overwrite it in onPreExecute before the background step reads it.
     */
    public Object argument;

    /**
     * Leaves argument null, which the inbox and profile modes read as a request for the first page
     * unless onPreExecute finds things already loaded.
     */
    public RedditLoadTask(int mode, s_2 target) {
        super();
        this.mode = mode;
        this.target = target;
        this.argument = null;
    }

    /**
     * Runs on the background thread for modes 3 and 10. In both cases argument is passed as the
     * subreddit name, so the two branches make the same call.
     */
    public final Subreddit loadSubreddit() {
        switch (this.mode) {
            case 3:  // SubredditActivity
                return RedditApi.getSubreddit((String) this.argument);
            default: // 10, SidebarFragment
                return RedditApi.getSubreddit((String) this.argument);
        }
    }

    /**
     * Background body for the list modes 6 to 9. Each mode first checks the target's u() and the
     * cancel flag, so no request is made once either check fails. Each mode maps TokenException,
     * ApiUnavailableException and BadRequestException to a UI runnable with its own code; any
     * other ApiException subtype posts nothing.
     */
    public final LinkedList loadItems() {
        Object instance = this.target;
        switch (this.mode) {
            default: // 9: SubredditSearchFragment
                if (!((SubredditSearchFragment) instance).u() || this.isCancelled())
                    return null;
                LinkedList subreddits = null;
                try {
                    // Argument carries the text the search fragment was created with; a null
                    // result reaches showItems, which marks the search as ended.
                    subreddits = RedditApi.getPopularSubreddits((String) this.argument);
                } catch (ApiException e) {
                    // A runnable is posted only when g() returns non-null, so errors that arrive
                    // after that object is gone are dropped. Any exception raised while posting is
                    // swallowed, so the task still completes.
                    try {
                        if (e instanceof TokenException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new TokenErrorToastRunnable(this, 0));
                        } else if (e instanceof ApiUnavailableException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new TokenErrorToastRunnable(this, 1));
                        } else if (e instanceof BadRequestException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new ErrorToastRunnable(this, 2, e));
                        }
                    } catch (Exception e1) {
                    }
                }
                if (subreddits != null)
                    return subreddits;
                return null;
            case 8: // ProfilePageFragment
                if (!((ProfilePageFragment) instance).u() || this.isCancelled())
                    return null;
                LinkedList items = new LinkedList();
                try {
                    // For accountName "foo" and pageName "comments" this builds
                    // "/user/foo/comments/"; argument, possibly null, is the paging cursor.
                    String url = "/user/" + ((ProfilePageFragment) instance).accountName
                            + "/" + ((ProfilePageFragment) instance).pageName + "/";
                    // The first two entries of this array are passed straight into getFeed ahead
                    // of the cursor.
                    String[] listingOptions = NetworkUtils.getListingOptions(((s_2) instance).g());
                    List things = RedditApi.getFeed(url, listingOptions[0], listingOptions[1],
                            (String) this.argument);
                    if (things == null)
                        return null;
                    // A link is kept only if adult content is allowed or it is not over18, and its
                    // lowercased subreddit is absent from the filter list. So a link in "Pics" is
                    // dropped only when the list holds "pics". Non-link things are always kept.
                    boolean adultPref = ((ProfilePageFragment) instance).prefs
                            .getBoolean("adult_content", false);
                    List keywords = FilterUtils.getFilteredSubreddits(((s_2) instance).g());

                    for (Thing thing : (List<Thing>) things) {
                        if (thing instanceof Link) {
                            if (adultPref || !((Link) thing).over18) {
                                String lower = ((Link) thing).subreddit.toLowerCase();
                                if (!keywords.contains(lower)) {
                                    items.add(thing);
                                }
                            }
                        } else {
                            items.add(thing);
                        }
                    }
                    return items;
                } catch (ApiException e) {
                    try {
                        if (e instanceof TokenException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new RefreshStateRunnable(this, 1));
                        } else if (e instanceof ApiUnavailableException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new RefreshStateRunnable(this, 2));
                        } else if (e instanceof BadRequestException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new ErrorToastRunnable(this, 0, e));
                        }
                    } catch (Exception e3) {
                    }
                } catch (Exception e2) {
                }
                return null;
            case 7: // InboxFragment
                if (!((InboxFragment) instance).u() || this.isCancelled())
                    return null;
                // Unlike the other list modes, this list is returned even after an ApiException,
                // so a failed inbox load reaches showItems as an empty list and shows the retry
                // button.
                LinkedList mailItems = new LinkedList();
                try {
                    // For page "inbox" the path is "/message/inbox/". No listing options are sent,
                    // only the cursor in argument.
                    String url = "/message/" + ((InboxFragment) instance).page + "/";
                    List things = RedditApi.getFeed(url, null, null, (String) this.argument);
                    if (things == null)
                        return null;

                    // With adult content allowed, the whole page is copied without looking at each
                    // thing.
                    if (((InboxFragment) instance).preferences.getBoolean("adult_content", false)) {
                        mailItems.addAll(things);
                    } else {
                        for (Thing thing : (List<Thing>) things) {
                            if (thing instanceof Link) {
                                if (!((Link) thing).over18) {
                                    mailItems.add(thing);
                                }
                            } else {
                                mailItems.add(thing);
                            }
                        }
                    }
                } catch (ApiException e) {
                    try {
                        if (e instanceof TokenException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new InboxUiRunnable(this, 1));
                        } else if (e instanceof ApiUnavailableException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new InboxUiRunnable(this, 2));
                        } else if (e instanceof BadRequestException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new j_2(this, 28, e));
                        }
                    } catch (Exception e3) {
                    }
                }
                return mailItems;
            case 6: // CommentsFragment
                if (!((CommentsFragment) instance).u() || this.isCancelled())
                    return null;
                try {
                    // The fragment's link, the parent to continue from and the comment to jump to
                    // go with argument, which is the string given to the CommentsFragment
                    // constructor.
                    return RedditApi.getComments(((CommentsFragment) instance).link,
                            ((CommentsFragment) instance).continueParentId,
                            ((CommentsFragment) instance).jumpToCommentId,
                            (String) this.argument);
                } catch (ApiException e) {
                    try {
                        if (e instanceof TokenException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new CommentsUiRunnable(this, 1));
                        } else if (e instanceof ApiUnavailableException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new CommentsUiRunnable(this, 2));
                        } else if (e instanceof BadRequestException) {
                            if (((s_2) instance).g() != null)
                                ((s_2) instance).g().runOnUiThread(
                                        new j_2(this, 27, e));
                        }
                    } catch (Exception e2) {
                    }
                    return null;
                }
        }
    }

	/**
	 * Runs on the UI thread for modes 3 and 10. In mode 3 a null subreddit is ignored. Otherwise
	 * it is stored on the activity before its images are loaded.
	 */
	public final void showSubreddit(Subreddit subreddit) {
		switch (this.mode) {
			case 3: // SubredditActivity
				if (subreddit != null) {
					SubredditActivity activity = (SubredditActivity) this.target;
					activity.subreddit = subreddit;
					activity.loadSubredditImages(subreddit);
				}
				break;
			default: // 10, SidebarFragment
				SidebarFragment fragment = (SidebarFragment) this.target;
				// Returning here skips every update below, including hiding the progress bar.
				if (!fragment.u()) {
					return;
				}
				if (subreddit != null) {
					// With no object from g(), the content is not filled in, but the progress bar
					// below is still hidden.
					if (fragment.g() != null) {
						fragment.sidebarContainer.setVisibility(View.VISIBLE);

						String icon = subreddit.communityIcon;
						// Both a null and an empty icon fall back to the frontpage drawable; any
						// other value is loaded circle-cropped with no fade.
						if ((icon == null || icon.length() == 0)) {
							fragment.subredditIcon.setImageResource(R.drawable.frontpage);
						} else {
							com.bumptech.glide.RequestBuilder iconRequest = com.bumptech.glide.Glide.with(fragment.g())
									.load(subreddit.communityIcon);
							iconRequest = iconRequest.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
							((com.bumptech.glide.RequestBuilder) iconRequest.circleCrop()).into(fragment.subredditIcon);
						}
						fragment.subredditTitle.setText(subreddit.displayName);

						// The two counts are formatted and passed as the two arguments of the
						// member_count_here_now string.
						String subscribers = NumberFormatter
								.format(subreddit.subscribers);
						String active = NumberFormatter
								.format(subreddit.accountsActive);
						fragment.subscribers.setText(fragment.r(R.string.member_count_here_now,
										subscribers, active));

						// Only a non-empty description is rendered as markdown. The builder
						// collects plugins in the order added, then build().render writes the
						// result into the description view.
						if (subreddit.description.length() > 0) {
							SpanRenderer markdown = new SpanRenderer();
							markdown.addPlugin(new MarkdownQuotePlugin(1));
							ImageRequestBuilder loader = ImageLoader
									.builder(fragment.g());
							loader.add(MarkdownTextViewPlugin.create(fragment.g()));
							loader.add(new BitmapTransform());
							loader.add(markdown);
							loader.add(new BlurTransform(1));
							loader.add(new CenterCropTransform());
							loader.add(new CircleCropTransform());
							loader.add(new GrayscaleTransform());
							loader.add(new ColorFilterTransform());
							loader.add(new BlurTransform(0));
							loader.add(new ImageDecodeOptions());
							Object cacheState = ImageDiskCache.shared;
							fragment.g();
							loader.add(new ImageDiskCache());
							com.bumptech.glide.RequestManager glide = com.bumptech.glide.Glide.with(fragment
											.g());
							EventDispatcher dispatcher = new EventDispatcher(21, glide);
							loader.add(new ViewStyler(dispatcher));
							loader.add(new ViewStyler(5, fragment));
							loader.build().render(fragment.description, subreddit.description);
						} else {
							// An empty description shows a centered placeholder with 10 dp of
							// padding on every side, converted to pixels by dpToPx.
							fragment.description.setText(R.string.sidebar_empty);
							fragment.description.setGravity(Gravity.CENTER_HORIZONTAL);
							int padding = DisplayUtils
									.dpToPx(10);
							fragment.description.setPadding(padding, padding, padding,
									padding);
						}

						// Load banner image if available
						String banner = subreddit.bannerImage;
						// A null or empty banner hides the banner view; otherwise it is
						// center-cropped and the listener is attached before into() starts the
						// load.
						if ((banner != null && banner.length() != 0)) {
							com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(
											fragment.g())
									.load(subreddit.bannerImage);
							request = request.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
							request = (com.bumptech.glide.RequestBuilder) request.transform(
									new CenterCrop());
							request.listener(new ImageProgressListener(6, fragment));
							request.into(fragment.banner);
						} else {
							// No banner image: hide its view
							fragment.banner.setVisibility(View.GONE);
						}

						// The chip is checked before its listener is attached, so marking an
						// already-joined subreddit does not fire the join listener. The membership
						// test relies on Subreddit equality within the session's subscriptions.
						if (SessionManager
								.getInstance().isLoggedIn()) {
							if (SessionManager
									.getInstance().subscriptions.contains(subreddit)) {
								fragment.joinChip.setChecked(true);
								fragment.joinChip
										.setText(R.string.joined);
							}

							fragment.joinChip
									.setOnCheckedChangeListener(new SubredditCheckedListener(
											fragment, subreddit, 0));
						} else {
							// A logged-out user gets a disabled chip, and no listener is attached.
							fragment.joinChip.setEnabled(false);
						}

						// After the content is in place, the bottom sheet callback is invoked by
						// hand with state 0, but only when both it and the sheet exist.
						if (fragment.bottomSheetCallback != null && fragment.bottomSheet != null) {
							fragment.bottomSheetCallback.onStateChanged(fragment.bottomSheet, 0);
						}
					}
				} else {
					// A null subreddit shows about_error_text with the requested name from
					// argument, and then calls dismiss().
					Toast.makeText(fragment.j(),
							fragment.r(R.string.about_error_text, (String) this.argument),
							Toast.LENGTH_LONG).show();
					fragment.dismiss();
				}
				// Reached on both the success and failure paths, but not after the early return on
				// u().
				fragment.progressBar.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Runs on the UI thread for modes 6 to 9. Each mode returns at once if the target's u() is
	 * false; otherwise it merges the page into the screen and clears that screen's loading flag
	 * where it has one.
	 */
	public final void showItems(List items) {
  		// Stays 0 when the jump target is not found, so the list scrolls to the top.
  		int scrollTarget = 0;
  		switch (this.mode) {
  			case 6: // CommentsFragment
  				CommentsFragment commFrag = (CommentsFragment) this.target;
  				if (!commFrag.u()) {
  					return;
  				}
  				SwipeRefreshLayout sw = commFrag.swipeRefresh;
  				// The refresh indicator is stopped through a posted runnable (code 3) rather than
  				// directly.
  				if (sw.isRefreshing()) {
  					sw.post(new CommentsUiRunnable(this, 3));
  				}

  				// New comments are appended to the adapter's existing list, so earlier batches
  				// stay visible; a null adapter list skips the append but not the rest.
  				if (items != null && items.size() != 0) {
					CommentAdapter commentAdapter = commFrag.adapter;
					List loadedComments = commentAdapter.comments;
					if (loadedComments != null) {
						loadedComments.addAll(items);
						commentAdapter.notifyDataSetChanged();
					}
					commFrag.recyclerView.scheduleLayoutAnimation();

					Iterator iterator;

					// Only comments in this batch are inspected, so comments appended by earlier
					// loads are not collapsed again.
					if (commFrag.preferences.getBoolean("collapse_auto_moderator",
							false)) {
						iterator = items.iterator();

						while (iterator.hasNext()) {
							Comment c = (Comment) iterator.next();
							if (c.author != null && c.author.equals("AutoModerator")) {
								commFrag.adapter.collapse(c);
							}
						}
					}

					if (commFrag.preferences.getBoolean(
							"collapse_comment_replies", false)) {
						iterator = items.iterator();

						while (iterator.hasNext()) {
							Comment c = (Comment) iterator.next();
							// With collapse_comment_replies on, every depth-1 comment in the batch
							// is collapsed.
							if (c.depth == 1) {
								commFrag.adapter.collapse(c);
							}
						}
					}

					// The app bar is collapsed and the list scrolled to the first comment whose id
					// matches. A match at index 4, for example, calls scrollToPosition(4).
					if (commFrag.jumpToCommentId != null) {
						CommentsActivity activity = (CommentsActivity) commFrag.callbacks;
						activity.appBarLayout.setExpanded(false);

						CommentAdapter adapter = commFrag.adapter;
						String targetThingId = commFrag.jumpToCommentId;

						try {
							for (int i = 0; i < adapter.comments.size(); i++) {
								if (((Comment) adapter
										.comments.get(i))
										.id.equals(targetThingId)) {
									scrollTarget = i;
									break;
								}
							}
						} catch (IndexOutOfBoundsException e) {
						}

						commFrag.recyclerView.scrollToPosition(scrollTarget);
					}
  				} else {
  					items = new ArrayList();

  					// With no comments, a snackbar with a retry action (CommentsClickListener code
  					// 2) is shown and the app bar is expanded again.
  					CommentsActivity commAct = (CommentsActivity) commFrag.callbacks;
  					android.view.View view = commAct.rootView;
  					int noCmt = R.string.no_comments;
  					int duration = -2;
  					SnackbarHelper noCmtBar = SnackbarHelper.make(view,
  							noCmt, duration);
  					CommentsClickListener click = new CommentsClickListener(
  							commAct, 2);
  					CharSequence text = noCmtBar.context
  							.getText(R.string.action_retry);
  					noCmtBar.setAction(text, click);
  					noCmtBar.show();

  					commAct.appBarLayout.setExpanded(true);
  				}

  				break;
  			case 7: // InboxFragment
  				InboxFragment mailFrag = (InboxFragment) this.target;
  				if (!mailFrag.u()) {
  					return;
  				}

				// A null argument means this was a first-page load, the only case that stops the
				// pull-to-refresh indicator.
				if ((String) this.argument == null) {
					SwipeRefreshLayout mailSw = mailFrag.swipeRefresh;
					if (mailSw.isRefreshing()) {
						mailSw.post(new InboxUiRunnable(this, 3));
					}
				}

				mailFrag.progressBar.setVisibility(View.GONE);
				if (items != null && items.size() > 0) {
					// The scan stops at the first new comment or message. One hit is enough to
					// start a MessageLoadTask for the inbox activity.
					boolean hasNew = false;

					Iterator iterator = items.iterator();

					while (iterator.hasNext()) {
						Thing t = (Thing) iterator.next();
						if (t instanceof Comment) {
							if (((Comment) t).isNew) {
								hasNew = true;
								break;
							}
						} else if ((t instanceof Message)
								&& ((Message) t).isNew) {
							hasNew = true;
							break;
						}
					}

					if (hasNew) {
						InboxActivity inboxAct = (InboxActivity) mailFrag.callbacks;
						new MessageLoadTask(inboxAct)
								.execute(new Void[0]);
					}

					// When appendItems returns true, the loading row and any empty view are
					// hidden. When it returns false, the retry button is shown instead.
					if (mailFrag.viewModel.appendItems(items)) {
						mailFrag.loadNextPageView.setVisibility(View.GONE);
						if (mailFrag.emptyView.getVisibility() == View.VISIBLE) {
							mailFrag.emptyView.setVisibility(View.GONE);
						}
					} else {
						mailFrag.canRetry = true;
						mailFrag.retryButton.setVisibility(View.VISIBLE);
					}
				} else {
					// The empty view appears only when the first page is empty; an empty later
					// page just offers retry.
					if ((String) this.argument == null) {
						mailFrag.emptyView.setVisibility(View.VISIBLE);
					}
					mailFrag.canRetry = true;
					mailFrag.retryButton.setVisibility(View.VISIBLE);
				}
				// Cleared on every path past the u() check; after an early return the flag stays
				// true.
				mailFrag.loading = false;
				break;
			case 8: // ProfilePageFragment
				ProfilePageFragment profFrag = (ProfilePageFragment) this.target;
				if (!profFrag.u()) {
					return;
				}

				if ((String) this.argument == null) {
					SwipeRefreshLayout profSw = profFrag.swipeRefresh;
					if (profSw.isRefreshing()) {
						profSw.post(new RefreshStateRunnable(this, 3));
					}
				}

				profFrag.progressBar.setVisibility(View.GONE);
				if (items != null && items.size() > 0) {
					// Same append and retry handling as the inbox, without the unread check.
					if (profFrag.viewModel.appendItems(items)) {
						profFrag.loadNextPageView.setVisibility(View.GONE);
						if (profFrag.emptyView.getVisibility() == View.VISIBLE) {
							profFrag.emptyView.setVisibility(View.GONE);
						}
					} else {
						profFrag.canRetry = true;
						profFrag.retryButton.setVisibility(View.VISIBLE);
					}
				} else {
					if ((String) this.argument == null) {
						profFrag.emptyView.setVisibility(View.VISIBLE);
					}
					profFrag.canRetry = true;
					profFrag.retryButton.setVisibility(View.VISIBLE);
				}
				// Reset here so the fragment can request the next page.
				profFrag.isLoading = false;
				break;
			default: // 9, SubredditSearchFragment
				SubredditSearchFragment subFrag = (SubredditSearchFragment) this.target;
				if (!subFrag.u()) {
					return;
				}

				subFrag.progressBar.setVisibility(View.GONE);
				// A subreddit is kept when adult content is allowed or it is not over18, the user
				// is not subscribed to it, and its name is not "Home" in any letter case.
				if (items != null && items.size() > 0) {
					ArrayList filtered = new ArrayList();
					Iterator iterator = items.iterator();

					while (iterator.hasNext()) {
						Subreddit sub = (Subreddit) iterator.next();
						if ((subFrag.prefs.getBoolean("adult_content",
								false) || !sub.over18)
								&& !SessionManager
										.getInstance().subscriptions
										.contains(sub)
								&& !sub.displayName.equalsIgnoreCase("Home")) {
							filtered.add(sub);
						}
					}

					// An empty filtered page marks the end of the list and shows retry, just like
					// an empty or null result.
					if ((filtered.size() == 0)) {
						subFrag.reachedEnd = true;
						subFrag.retryButton.setVisibility(View.VISIBLE);
					} else {
						// The fragment's list takes the whole filtered batch, but the adapter
						// takes only subreddits it does not already hold; added records whether
						// any were new.
						subFrag.popularSubreddits.addAll(filtered);
						LinkAdapter recyclerAdapter = subFrag.subredditAdapter;
						List adapterSubreddits = recyclerAdapter.items;
						boolean added = false;

						if (adapterSubreddits != null) {
							Iterator filteredIter = filtered.iterator();

							while (filteredIter.hasNext()) {
								Subreddit subToAdd = (Subreddit) filteredIter.next();
								if (!adapterSubreddits.contains(subToAdd)) {
									adapterSubreddits.add(subToAdd);
									added = true;
								}
							}
							recyclerAdapter.notifyDataSetChanged();
						}

						// The drawer gets the whole filtered batch appended, then a range
						// notification. A drawer with 12 entries and a batch of 5 gives
						// notifyItemRangeInserted(12, 5).
						if (added) {
							subFrag.loadNextPageView.setVisibility(View.GONE);
							MainActivity mainActivity = (MainActivity) subFrag.callbacks;
							SubredditPagerAdapter drawerAdapter = mainActivity.drawerAdapter;
							if (drawerAdapter != null) {
								ArrayList drawerItems =
										drawerAdapter.subreddits;
								int previousSize = drawerItems.size();
								drawerItems.addAll(filtered);
								int newItemsSize = filtered.size();
								drawerAdapter.notifyItemRangeInserted
										(previousSize, newItemsSize);
							}
						} else {
							// If the adapter already held every subreddit in the batch, the search
							// is treated as finished.
							subFrag.reachedEnd = true;
							subFrag.retryButton.setVisibility(View.VISIBLE);
						}
					}
				} else {
					subFrag.reachedEnd = true;
					subFrag.retryButton.setVisibility(View.VISIBLE);
				}

				subFrag.isLoading = false;
				break;
		}
	}

	/**
	 * Runs off the UI thread and returns the mode's result for onPostExecute; most branches catch
	 * their errors and return null.
	 */
	@Override // android.os.AsyncTask
  public final Object doInBackground(Object[] inputs) {
    int mode = this.mode;
    Object targetObj = this.target;
    switch (mode) {
      case 0: // PaletteGenerator
        androidx.palette.graphics.Palette palette = null;
        try {
          // Generation errors are logged and produce null, which is still handed to the listener.
          palette = ((androidx.palette.graphics.Palette.Builder) targetObj).generate();
          return palette;
        } catch (Exception e) {
          Log.e("Palette", "Exception thrown during async generate", e);
          return null;
        }
      case 1: // CommentsActivity
        Link loadedThing = null;
        try {
          // Any error leaves the link null, and onPostExecute then finishes CommentsActivity.
          loadedThing = RedditApi.getLinkById((String) this.argument);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return loadedThing;
      case 2: // ProfileActivity
        Account loadedUser = null;
        try {
          // Any error leaves the account null, and onPostExecute then shows could_not_load_profile
          // and closes the activity.
          loadedUser = RedditApi.getAccount((String) this.argument);
        } catch (Exception e) {
          e.printStackTrace();
        }
        return loadedUser;
      case 3: // SubredditActivity
        return loadSubreddit();
      case 4: // VideoActivity
        // Fetches the Streamable video JSON and looks under "files" for "mp4", then "mp4-mobile".
        // A URL starting with "//" gets "https:" prepended. If "files" is missing, the result is
        // null. If neither key is present, the thrown IOException is caught and also gives null.
        String videoUrl = null;
        try {
          String url =
              "https://api.streamable.com/videos/" + (String) this.argument;
          AbstractMap jsonData = RedditApi.getJson(0, url);
          if (jsonData != null) {
            AbstractMap files = (JsonObject) jsonData.get("files");
            if (files != null) {
              AbstractMap mp4 = null;
              String[] possibleKeys = {"mp4", "mp4-mobile"};

              for (int i2 = 0; i2 < possibleKeys.length; i2++) {
                mp4 = (JsonObject) files.get(possibleKeys[i2]);
                if (mp4 != null) {
                  break;
                }
              }
              if (mp4 == null) {
                throw new IOException
                        ("No suitable Streamable files found");
              } else {
                String urlString = (String) mp4.get("url");
                if (urlString.startsWith("//")) {
                  urlString = "https:" + urlString;
                }
                videoUrl = urlString;
              }
            }
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        return videoUrl;
      case 5: // report
        if (SessionManager
                .getInstance().isLoggedIn()) {
          // Here argument is the thing id and target is the reason, as set by the report
          // constructor. The three pairs are posted as form parameters; an ApiException is ignored
          // and the result is always null.
          String thingId = (String) this.argument;
          String reason = (String) this.target;
          LinkedList unused = RedditApi.comments;
          ArrayList params = new ArrayList();
          Pair thingIdPair = new Pair("thing_id", thingId);
          Pair reasonPair = new Pair("reason", reason);
          Pair typePair = new Pair("api_type", "json");
          params.add(thingIdPair);
          params.add(reasonPair);
          params.add(typePair);
          try {
            RedditApi.postJson("/api/report", 0, params);
          } catch (ApiException ignored) {
          }
        }
        return null;
      case 6: // CommentsFragment
        return loadItems();
      case 7: // InboxFragment
        return loadItems();
      case 8: // ProfilePageFragment
        return loadItems();
      case 9: // SubredditSearchFragment
        return loadItems();
      case 10: // SidebarFragment
        return loadSubreddit();
      // Any unrecognised mode, mode 11 included, fetches "/r/<name>/about/rules.json". The "rules"
      // array is returned, or null when the request fails or the value is not a JsonArray.
      default: // SubredditRulesFragment
        JsonArray rules = null;
        String subName = (String) this.argument;
        LinkedList unused = RedditApi.comments;
        AbstractMap rulesStruct = null;
        try {
          String url = "/r/" + subName + "/about/rules.json";
          rulesStruct = RedditApi.getJson(0, url);
        } catch (ApiException ignored) {
        }

        if (rulesStruct != null) {
          try {
            rules = (JsonArray) rulesStruct.get("rules");
          } catch (Exception ignored) {
          }
        }
        return rules;
    }
  }

  /**
   * Runs on the UI thread. AsyncTask calls onCancelled instead of this method for a cancelled
   * task, so a report cancelled in onPreExecute never gets here.
   */
  @Override // android.os.AsyncTask
  public final void onPostExecute(Object output) {
    int mode = this.mode;
    Object target = this.target;
    switch (mode) {
      case 0: // PaletteGenerator
        ((androidx.palette.graphics.Palette.PaletteAsyncListener) this.argument).onGenerated((androidx.palette.graphics.Palette) output);
        return;
      case 1: // CommentsActivity
        Link link = (Link) output;

        // A failed link load closes the activity; on success the link is stored before the content
        // is shown.
        if (link == null) {
          ((CommentsActivity) target).finish();
        } else {
          ((CommentsActivity) target).link = link;
          ((CommentsActivity) target).appBarLayout.setVisibility(View.VISIBLE);
          ((CommentsActivity) target).showLinkContent();
        }
        return;
      case 2: // ProfileActivity
        Account fetchedUser = (Account) output;

        if (fetchedUser != null) {
			    // A suspended account gets a toast and the activity is closed without showing the
			    // profile.
			    if (fetchedUser.isSuspended) {
				     Activity activity = (ProfileActivity) target;
				     Toast.makeText(activity, R.string.user_suspended, Toast.LENGTH_LONG).show();
				     activity.finish();
			    } else {
				     ((ProfileActivity) target).account = fetchedUser;
             try {
               // With adult content allowed, the avatar and banner are loaded. Otherwise the
               // frontpage drawable is set and the banner hidden. The icon is then loaded again
               // below in either case.
               if (((ProfileActivity) target).preferences.getBoolean
                      ("adult_content", false)) {
                 String uIcn = fetchedUser.snoovatarImage;

                 // The snoovatar is preferred; an empty one falls back to iconImage, and if both
                 // are empty the frontpage drawable is used.
                 if (uIcn.length() == 0) {
                   uIcn = fetchedUser.iconImage;
                 }

                 if (uIcn.length() > 0) {
                   com.bumptech.glide.RequestBuilder request =
                                       com.bumptech.glide.Glide.
                                       with((ProfileActivity) target)
                           .load(uIcn);
                   request = request.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
                   request = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) request.circleCrop())
                           .error(R.drawable.frontpage);
                   request.into(((ProfileActivity) target).userIcon);
                 } else {
                   ((ProfileActivity) target).userIcon.setImageResource(R.drawable.frontpage);
                 }

                 String bImg = fetchedUser.bannerImage;
                 if (bImg.length() > 0) {
				     ((ProfileActivity) target).bannerView.setVisibility(View.VISIBLE);
                   com.bumptech.glide.RequestBuilder request =
                     com.bumptech.glide.Glide.with((ProfileActivity) target)
                           .load(bImg);
                   request = request.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
                   request = (com.bumptech.glide.RequestBuilder) request
                           .transform(new CenterCrop());
                   request.listener
                           (new ImageProgressListener
                                   (3, (ProfileActivity) target));
                   request.into(((ProfileActivity) target).bannerView);
				     } else {
                   ((ProfileActivity) target).bannerView.
                   setVisibility(View.GONE);
                 }
               } else {
			             ((ProfileActivity) target).userIcon.setImageResource(R.drawable.frontpage);
			             ((ProfileActivity) target).bannerView.setVisibility(View.GONE);
				     }

             // This icon load runs whatever the adult_content setting is, so an account with an
             // icon replaces the frontpage drawable set in the else branch above.
             String unToShowIcon = fetchedUser.snoovatarImage;
             if (unToShowIcon.length() == 0) {
               unToShowIcon = fetchedUser.iconImage;
             }
             if (unToShowIcon.length() > 0) {
               com.bumptech.glide.RequestBuilder usericonRequest = com.bumptech.glide.Glide.with((ProfileActivity) target)
                       .load(unToShowIcon);
               usericonRequest = usericonRequest.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
               usericonRequest = (com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) usericonRequest.circleCrop())
                       .error(R.drawable.frontpage);
               usericonRequest.into(((ProfileActivity) target).userIcon);
             } else {
               ((ProfileActivity) target).userIcon.setImageResource(R.drawable.frontpage);
             }
             } catch (IllegalArgumentException e) {
             }
				   }
        } else {
			     Activity activity = (ProfileActivity) target;
			     Toast.makeText(activity, R.string.could_not_load_profile, Toast.LENGTH_LONG).show();
			     activity.finish();
        }
        return;
      case 3: // SubredditActivity
        showSubreddit((Subreddit) output);
        return;
      case 4: // VideoActivity
        String mp4Url = (String) output;
        // A found URL is stored and played. Otherwise the spinner is hidden and the static failure
        // handler is called.
        if (mp4Url != null) {
          ((VideoActivity) target).videoUrl = mp4Url;
          ((VideoActivity) target).playVideo(mp4Url);
        } else {
          ((VideoActivity) target).progressBar.setVisibility(View.GONE);
          VideoActivity.showLoadFailed((VideoActivity) target);
        }
        return;
      case 6: // CommentsFragment
        showItems((List) output);
        return;
      case 7: // InboxFragment
        showItems((List) output);
        return;
      case 8: // ProfilePageFragment
        showItems((List) output);
        return;
      case 9: // SubredditSearchFragment
        showItems((List) output);
        return;
      case 10: // SidebarFragment
        showSubreddit((Subreddit) output);
        return;
      case 11: // SubredditRulesFragment
        JsonArray rulesList = (JsonArray) output;
        SubredditRulesFragment fragment = (SubredditRulesFragment) target;
        // The progress bar is hidden first, so it goes away whether the rules load or the error
        // text is shown.
        fragment.progressBar.setVisibility(View.GONE);

        if (rulesList != null && rulesList.size() > 0) {
          RecyclerView recycler = fragment.recyclerView;
          fragment.g();
          LinearLayoutManager layoutManager =
              new LinearLayoutManager(fragment.g());
          recycler.setLayoutManager(layoutManager);
          fragment.recyclerView.setHasFixedSize(true);

          ErrorRulesAdapter adapter = new ErrorRulesAdapter
                  (rulesList, 1);

          fragment.recyclerView.setAdapter(adapter);
          fragment.recyclerView.setClickable(false);
        } else {
          fragment.errorText.setVisibility(View.VISIBLE);
        }
        return;
      // Mode 5 and any unknown mode end here, and nothing is updated on screen.
      default:
		super.onPostExecute(output);
        return;
    }
  }

  /**
   * Runs on the UI thread before doInBackground and prepares each target for loading.
   */
  @Override // android.os.AsyncTask
  public final void onPreExecute() {
    int mode = this.mode;
    final Object targetObj = this.target;
    switch (mode) {
      case 5: // report
        if (!SessionManager
                .getInstance().isLoggedIn()) {
          // A logged-out report is cancelled before any request; doInBackground also checks login
          // before posting.
          this.cancel(true);
        }
        return;
      case 6: // CommentsFragment
        super.onPreExecute();
        ((CommentsFragment) targetObj).swipeRefresh.post(new CommentsUiRunnable(this, 0));
        return;
      case 7: // InboxFragment
        super.onPreExecute();
        InboxFragment mailFrag = (InboxFragment) targetObj;
        // The loading flag and visible progress views are cleared again in showItems.
        mailFrag.loading = true;
        mailFrag.loadNextPageView.setVisibility(View.VISIBLE);
        mailFrag.retryButton.setVisibility(View.GONE);
        mailFrag.progressBar.setVisibility(View.VISIBLE);

        // Continue after the last thing already shown
        if (mailFrag.adapter != null && mailFrag.adapter.things.size() != 0) {
          Thing lastMailThing = null;
          List mailThings = mailFrag.adapter.things;
          if (mailThings != null && mailThings.size() > 0) {
            lastMailThing = (Thing) mailThings.get(mailThings.size() - 1);
          }
          if (lastMailThing != null) {
            this.argument = lastMailThing.name;
          }
        }

        // Only a first-page load, with no cursor found, posts the runnable with code 0 to the
        // swipe-refresh view.
        if ((String) this.argument == null) {
          mailFrag.swipeRefresh.post(new InboxUiRunnable(this, 0));
        }
        return;
      case 8: // ProfilePageFragment
        super.onPreExecute();
        ProfilePageFragment profFrag = (ProfilePageFragment) targetObj;
        profFrag.isLoading = true;
        profFrag.loadNextPageView.setVisibility(View.VISIBLE);
        profFrag.retryButton.setVisibility(View.GONE);
        profFrag.progressBar.setVisibility(View.VISIBLE);

        // Continue after the last thing already shown
        if (profFrag.postAdapter != null && profFrag.postAdapter.things.size() != 0) {
          Thing lastProfileThing = null;
          List profileThings = profFrag.postAdapter.things;
          if (profileThings != null && profileThings.size() > 0) {
            lastProfileThing = (Thing) profileThings.get(profileThings.size() - 1);
          }
          if (lastProfileThing != null) {
            this.argument = lastProfileThing.name;
          }
        }

        if ((String) this.argument == null) {
          profFrag.swipeRefresh.post(new RefreshStateRunnable(this, 0));
        }
        return;
      // The search keeps the query it was constructed with, so no cursor is derived here.
      case 9: // SubredditSearchFragment
        super.onPreExecute();
        SubredditSearchFragment subFrag = (SubredditSearchFragment) targetObj;
        subFrag.isLoading = true;
        subFrag.loadNextPageView.setVisibility(View.VISIBLE);
        subFrag.retryButton.setVisibility(View.GONE);
        subFrag.progressBar.setVisibility(View.VISIBLE);
        return;
      case 11: // SubredditRulesFragment
        super.onPreExecute();
        return;
      default:
        super.onPreExecute();
        return;
    }
  }

  // constructors
  public RedditLoadTask(int mode, Object target, String arg) {
    // Generic form used for modes 1, 2 and 4, and by most typed constructors below.
    super();
    this.mode = mode;
    this.target = target;
    this.argument = arg;
  }

  /**
   * Mode 11 loads the rules for the named subreddit.
   */
  public RedditLoadTask
          (SubredditRulesFragment rulesFrag, String subName) {
    this(11, rulesFrag, subName);
  }

  /**
   * Mode 5 stores the reason in target and the thing id in argument, the reverse of the other
   * modes.
   */
  public RedditLoadTask(String thingId, String reason) {
    super();
    this.mode = 5;
    this.argument = thingId;
    this.target = reason;
  }

  public RedditLoadTask(SidebarFragment sidebarFrag, String subredditName) {
    this(10, sidebarFrag, subredditName);
  }

  /**
   * Starts with a null argument; onPreExecute supplies the paging cursor.
   */
  public RedditLoadTask(InboxFragment inboxFrag) {
    this(7, inboxFrag);
  }

  /**
   * Same as the inbox: a null argument until onPreExecute finds existing posts.
   */
  public RedditLoadTask(ProfilePageFragment profFrag) {
    this(8, profFrag);
  }

  /**
   * The string is passed as the last getComments parameter in loadItems.
   */
  public RedditLoadTask(CommentsFragment commentsFrag, String linkUrl) {
    this(6, commentsFrag, linkUrl);
  }

  public RedditLoadTask(SubredditActivity target, String subredditName) {
    this(3, target, subredditName);
  }

  public RedditLoadTask(SubredditSearchFragment subFrag, String query) {
    this(9, subFrag, query);
  }

  /**
   * Mode 0 keeps the builder in target and the listener in argument, so onPostExecute can hand the
   * generated palette to that listener.
   */
  public RedditLoadTask(androidx.palette.graphics.Palette.Builder target,
                        androidx.palette.graphics.Palette.PaletteAsyncListener paletteObserver) {
    super();
    this.mode = 0;
    this.target = target;
    this.argument = paletteObserver;
  }

}
