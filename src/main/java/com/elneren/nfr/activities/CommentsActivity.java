/*
 * Shows one reddit post with its comment thread. onCreate gets the post in one of three ways: as a
 * parcelled Link, as a thread id, or by parsing a deep-link URL; the last two start a
 * RedditLoadTask. showLinkContent fills the header through bindLinkViews, which picks one preview
 * layout by the link's postType, and adds a CommentsFragment tagged fragment_comments that holds
 * the CommentAdapter. The comment menu callbacks open an editor for a result, and onActivityResult
 * merges the returned reply or edit into the adapter's list; search highlighting and sort reloads
 * change that same list and then refresh the adapter. A video post's ExoPlayer is kept in
 * videoPlayer so the pause, resume and destroy hooks can pause, restart and release it.
 */
package com.elneren.nfr.activities;

import android.animation.ArgbEvaluator;
import android.animation.LayoutTransition;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import app.network.SessionManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import app.actions.CommentsClickListener;
import app.actions.CommentsThemeApplier;
import app.actions.CommentVideoClickListener;
import app.actions.CompoundToggleListener;
import app.actions.ChipIconTarget;
import app.actions.DeleteItemTask;
import app.actions.GalleryClickListener;
import app.actions.ImageLoadTask;
import app.actions.ImageProgressListener;
import app.actions.ItemLongClickListener;
import app.actions.LinkCopyClickListener;
import app.actions.MediaClickListener;
import app.actions.PostLinkClickListener;
import app.actions.ProfileOrAwardsClickListener;
import app.actions.SaveClickListener;
import app.actions.VideoPlaybackListener;
import app.actions.ViewStyler;
import app.actions.VolumeToggleListener;

import app.reports.RedditLoadTask;

import app.callbacks.DisplayUtils;

import app.ui.ActionCallback;
import app.ui.CommentMenuCallbacks;
import app.ui.CommentsMenuCallbacks;
import app.ui.RedditMailNotificationFragment;
import app.ui.SearchCommentsCallbacks;
import app.ui.handlers.EventDispatcher;
import app.ui.lists.CommentsFragment;
import app.ui.lists.ListCallbacks;

import adapters.CommentAdapter;

import base.BaseActivity;

import com.google.android.exoplayer2.upstream.DefaultDataSource;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;

import model.Thing;

import android.preference.PreferenceManager;

import app.appbar.AppBarOffsetListener;

import util.SnackbarHelper;

import app.animation.StatusBarColorListener;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ExoPlayer;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.LoopingMediaSource;

import com.google.android.exoplayer2.source.MediaSource;

import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;

import billing.AppConfig;

import markdown.MarkdownQuotePlugin;
import markdown.CenterCropTransform;

import markdown.MarkdownTextViewPlugin;

import markdown.SpanRenderer;

import markdown.ImageRequestBuilder;
import markdown.ImageLoader;
import markdown.BitmapTransform;

import markdown.BlurTransform;
import markdown.GrayscaleTransform;

import markdown.CircleCropTransform;

import markdown.ColorFilterTransform;

import markdown.ImageDiskCache;

import markdown.ImageDecodeOptions;

import app.text.HtmlText;

import app.format.NumberFormatter;

import app.util.FilterUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The activity answers the list, menu, search, per-comment menu and action callbacks itself, so
 * those calls land directly in the methods below. Most of those methods work on commentsFragment
 * and its adapter, which showLinkContent sets up.
 */
public class CommentsActivity extends BaseActivity implements ListCallbacks,
        CommentsMenuCallbacks,
        SearchCommentsCallbacks,
        CommentMenuCallbacks,
        ActionCallback {

    /**
     * Opened in onCreate before any binding runs, because showLinkContent and bindLinkViews read
     * adult_content and autoplay_reddit_videos from it.
     */
    public SharedPreferences preferences;
    public View rootView;
    // Main View
    public AppBarLayout appBarLayout;
    /**
     * Set in showLinkContent, either to the fragment restored under the tag fragment_comments or
     * to a new one. It is null before that, and each method here that reaches the adapter checks
     * it first.
     */
    public CommentsFragment commentsFragment;
    public FloatingActionButton fab;
    public ImageButton overflowButton;
    public ImageButton saveButton;
    public FloatingActionButton upvoteFab;
    public FloatingActionButton downvoteFab;
    /**
     * Mute toggle for video posts; its icon and click listener are set only in the two video
     * branches of bindLinkViews.
     */
    public FloatingActionButton volumeFab;
    // comments header
    public ChipGroup chipGroup;
    public Chip authorChip;
    public Chip awardsChip;
    public Chip nsfwChip;
    public Chip pinnedChip;
    public Chip spoilerChip;
    public Chip lockedChip;
    public Chip archivedChip;
    public ProgressBar progressBar;
    public TextView scoreText;
    public TextView titleText;
    public TextView subtitleText;
    public TextView originalContentText;
    public TextView urlText;
    public TextView flairText;
    public TextView commentsCountText;
    public TextView upvoteRatioText;
    public MaterialButtonToggleGroup voteButtons;
    // post contents header
    public View headerGradient;
    public ImageView mainImage;
    public ProgressBar headerProgressBar;
    public TextView selftextView;

    public MaterialCardView selfPostCard;
    // ----------- crosspost
    public MaterialCardView crosspostCard;
    public ImageView crosspostThumbnail;
    public TextView crosspostTitleText;
    public TextView crosspostSubtitleText;
    public MaterialCardView externalLinkCard;
    public TextView extDomainText;
    public TextView extUrlText;
    public ImageView externalThumbnail;

    public View contentPreview;

    // Gallery Preview
    public View redditGalleryPreview;
    public LinearLayout galleryContainer;

    /**
     * Created only by the two video branches of bindLinkViews and null for every other post, which
     * is why each lifecycle hook tests it before use.
     */
    public ExoPlayer videoPlayer;
    public PlayerView playerView;

    /**
     * Holds a THREAD_ID extra as given, or "t3_" plus the id parsed from a deep link; stays null
     * when the post arrives as a LINK extra.
     */
    public String threadId = null;
    /**
     * Comment to focus when only part of a thread is shown; passed to a new CommentsFragment as
     * THREAD_JUMP_TO_COMMENT_ID.
     */
    public String jumpToCommentId = null;
    /**
     * Parent of that partial thread; read from extras only together with the jump id and forwarded
     * as THREAD_CONTINUE_PARENT_ID.
     */
    public String continueParentId = null;
    // matches thread paths: subreddit, thread id and an optional comment id
    public final Pattern urlPattern = Pattern.compile("(?:/r/([^/]+)/comments|/comments|/tb)/([^/]+)(?:/?$|/[^/]+/([a-zA-Z0-9]+)?)?");

    /**
     * Saved under app_bar_open and restored in onCreate. onResume restarts video only while this
     * is true.
     */
    public boolean appBarOpen = true;

    /**
     * The post on screen: set from the LINK extra, read by the reply and edit checks for locked
     * and archived state, and handed back to the caller in onBackPressed.
     */
    public Link link;

    public int statusBarColor;
    /**
     * Both colour fields start from R.color.statusBarColor. When no header image is loaded,
     * showLinkContent switches cardColor to R.color.cardColor and paints the status bar and root
     * with it.
     */
    public int cardColor;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_comments);

        // Asks for the default preferences file by name, so this is the same file
        // PreferenceManager's default preferences use; mode 0 is MODE_PRIVATE.
        String prefName = PreferenceManager.getDefaultSharedPreferencesName(this);
        this.preferences = this.getSharedPreferences(prefName, 0);
        this.statusBarColor = this.getResources().getColor(R.color.statusBarColor, null);
        this.cardColor = this.getResources().getColor(R.color.statusBarColor, null);

        // rootView is looked up before the extras are read, because every snackbar shown below
        // anchors to it.
        this.rootView = this.findViewById(R.id.root_view);

        // Main
        this.progressBar = this.findViewById(R.id.progress_bar);
        this.appBarLayout = this.findViewById(R.id.app_bar_layout);
        this.appBarLayout.addOnOffsetChangedListener(new AppBarOffsetListener(this, 1));
        this.fab = this.findViewById(R.id.fab);
        this.fab.setOnClickListener(new CommentsClickListener(this, 1));
        this.upvoteFab = this.findViewById(R.id.fab_up);
        this.downvoteFab = this.findViewById(R.id.fab_down);
        this.volumeFab = this.findViewById(R.id.fab_volume);

        // The two vote FABs get their own CommentsClickListener modes, 3 and 4, separate from the
        // main fab's mode 1.
        this.upvoteFab.setOnClickListener(new CommentsClickListener(this, 3));
        this.downvoteFab.setOnClickListener(new CommentsClickListener(this, 4));

        // There are three ways in, checked in order: a parcelled LINK is shown at once, a
        // THREAD_ID is fetched, and intent data is parsed as a deep link and then fetched. If an
        // intent carries both extras, LINK wins.
        Bundle extras = this.getIntent().getExtras();

        if (extras != null && extras.containsKey("LINK")) {
            this.link = extras.getParcelable("LINK");
            // The partial-thread ids are read only when both keys are present. If only one key is
            // present, neither field is set and no snackbar appears.
            if (extras.containsKey("THREAD_CONTINUE_PARENT_ID")
                    && extras.containsKey("THREAD_JUMP_TO_COMMENT_ID")) {
                this.continueParentId = extras.getString("THREAD_CONTINUE_PARENT_ID");
                this.jumpToCommentId = extras.getString("THREAD_JUMP_TO_COMMENT_ID");
                // The snackbar says a single comment chain is on view, and its view_all action
                // goes to a CommentsClickListener. The three copies in onCreate differ only in the
                // listener mode: 5, 6 or 7.
                SnackbarHelper snackbar = SnackbarHelper.makeText(
                        this.rootView,
                        this.getString(R.string.viewing_single_comment_thread),
                        -2
                );
                snackbar.setAction(
                        this.getString(R.string.view_all),
                        new CommentsClickListener(this, 5)
                );
                snackbar.show();
            }
            // With the Link already in hand no RedditLoadTask is started; the header and the
            // comments fragment are built straight away.
            this.showLinkContent();

        } else if (extras != null && extras.containsKey("THREAD_ID")) {
            // The THREAD_ID extra is used as given, with no "t3_" prefix added, unlike the
            // deep-link path below.
            this.threadId = extras.getString("THREAD_ID");
            if (extras.containsKey("THREAD_CONTINUE_PARENT_ID")
                    && extras.containsKey("THREAD_JUMP_TO_COMMENT_ID")) {
                this.continueParentId = extras.getString("THREAD_CONTINUE_PARENT_ID");
                this.jumpToCommentId = extras.getString("THREAD_JUMP_TO_COMMENT_ID");
                SnackbarHelper snackbar = SnackbarHelper.makeText(
                        this.rootView,
                        this.getString(R.string.viewing_single_comment_thread),
                        -2
                );
                snackbar.setAction(
                        this.getString(R.string.view_all),
                        new CommentsClickListener(this, 6)
                );
                snackbar.show();
            }
            // Fetches the post by threadId. On this path bindLinkViews has not run yet, so the
            // header views it looks up are still unset when onCreate returns.
            RedditLoadTask redditLoadTask = new RedditLoadTask(
                    1,
                    this,
                    this.threadId
            );
            redditLoadTask.execute();

        // comments activity opened as deep link
        } else if (this.getIntent().getData() != null) {
            Uri data = this.getIntent().getData();
            if (data != null) {
                String replace = data.toString().replace("com.elneren.nara://", "");
                Uri newUri = Uri.parse(replace);

                String path = newUri.getPath();
                if (path != null) {
                    // check if link is like https://redd.it/<thread-id>
                    if (newUri.getHost() != null && newUri.getHost().equals("redd.it")) {
                        // A short link carries the id as its whole path: "/abc12" loses its
                        // leading slash and becomes "t3_abc12".
                        this.threadId = "t3_" + path.substring(1);
                    } else {
                        // Any other host is matched against urlPattern, so both full site paths
                        // and /tb paths give the thread id from group 2.
                        Matcher matcher = this.urlPattern.matcher(path);
                        if (matcher.find()) {
                            String subreddit = matcher.group(1);
                            this.threadId = "t3_" + matcher.group(2);
                            // Group 3 is optional, so a plain thread link gives null here and no
                            // snackbar is shown.
                            this.jumpToCommentId = matcher.group(3);
                            if (this.jumpToCommentId != null) {
                                SnackbarHelper snackbar = SnackbarHelper.makeText(
                                        this.rootView,
                                        this.getString(R.string.viewing_single_comment_thread),
                                        -2
                                );
                                snackbar.setAction(
                                        this.getString(R.string.view_all),
                                        new CommentsClickListener(this, 7)
                                );
                                snackbar.show();
                            }
                        }
                    }
                    // Deep links start with the app bar hidden (GONE).
                    this.appBarLayout.setVisibility(View.GONE);
                    RedditLoadTask redditLoadTask = new RedditLoadTask(
                            1,
                            this,
                            this.threadId
                    );
                    redditLoadTask.execute();
                } else {
                    // A data URI without a path can't name a thread, so the activity closes and
                    // stops here.
                    this.finish();
                    return;
                }
            } else {
                this.finish();
                return;
            }
        }

        // Only the collapsed case needs action. setExpanded(false, false) collapses the bar
        // without animating it.
        if (savedInstanceState != null && savedInstanceState.containsKey("app_bar_open")) {
            this.appBarOpen = savedInstanceState.getBoolean("app_bar_open");
            if (!this.appBarOpen) {
                this.appBarLayout.setExpanded(false, false);
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (this.videoPlayer != null) {
                // The player is stopped before it is released. Exceptions from a player in an odd
                // state are swallowed so destruction carries on.
                this.videoPlayer.stop();
                this.videoPlayer.release();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        try {
            if (this.videoPlayer != null) {
                // The player is only paused and keeps its media, so onResume can continue from the
                // same spot.
                this.videoPlayer.setPlayWhenReady(false);
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        try {
            // Playback resumes only while appBarOpen is true; with a collapsed header the video
            // stays paused after resume.
            if (this.videoPlayer != null && this.appBarOpen) {
                this.videoPlayer.setPlayWhenReady(true);
            }
        } catch (Exception ignored) {
        }
        // After the player is handled, a pending mail notice is shown. The HAS_REDDIT_MAIL value
        // goes to the dialog as USERNAME, and FilterUtils.setRedditMail is then called with null.
        SessionManager sm = SessionManager.getInstance();
        if (sm.isLoggedIn()) {
            SharedPreferences prefs = this.getSharedPreferences(
                    "com.elneren.nfr_preferences",
                    MODE_PRIVATE
            );
            String username = prefs.getString("HAS_REDDIT_MAIL", null);
            if (username != null) {
                RedditMailNotificationFragment notificationFragment = new RedditMailNotificationFragment();
                Bundle bundle = new Bundle();
                bundle.putString("USERNAME", username);
                // a0 receives the argument bundle, the same call showLinkContent uses to pass the
                // comments fragment its arguments.
                notificationFragment.a0(bundle);
                notificationFragment.show(this.getSupportFragmentManager(), "reddit_mail_notification_fragment");
                FilterUtils.setRedditMail(this, null);
            }
        }
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // Written before super so the flag is part of the state the framework saves.
        outState.putBoolean("app_bar_open", this.appBarOpen);
        super.onSaveInstanceState(outState);
    }

    @Override
    public final void onBackPressed() {
        // Hands this.link back under LINK with RESULT_OK and finishes, in place of the default
        // back handling.
        Intent data = new Intent();
        data.putExtra("LINK", this.link);
        this.setResult(RESULT_OK, data);
        this.finish();
    }

    /**
     * 4000 is started by onReplyToComment (new reply), 4001 by onEditComment (edited comment). 4002
     * carries edited post text back as EDITED_POST.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        // A new reply goes where its parent says. A Comment parent gets it inserted under that
        // comment, and a Link parent (the post itself) gets it at top level through a null parent.
        // Missing extras or any other parent type change nothing.
        if (requestCode == 4000) {
            if (resultCode == RESULT_OK) {
                Bundle extras = resultData.getExtras();
                if (extras != null) {
                    Thing parent = null;
                    Comment newComment = null;
                    if (extras.containsKey("COMMENT_PARENT")) {
                        parent = extras.getParcelable("COMMENT_PARENT");
                    }
                    if (extras.containsKey("NEW_COMMENT")) {
                        newComment = extras.getParcelable("NEW_COMMENT");
                    }
                    // Every step checks for null, so a result that arrives before the fragment or
                    // its adapter exists is dropped.
                    if (this.commentsFragment != null) {
                        CommentAdapter adapter = this.commentsFragment.adapter;
                        if (adapter != null && parent != null && newComment != null) {
                            if (parent instanceof Comment) {
                                adapter.insertReply((Comment) parent, newComment);
                            } else if (parent instanceof Link) {
                                adapter.insertReply(null, newComment);
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 4001) {
            if (resultCode == RESULT_OK) {
                Bundle extras = resultData.getExtras();
                if (extras != null && extras.containsKey("EDITED_COMMENT")) {
                    // An edited comment is matched by name against every list entry. Each match
                    // gets the new body, parsed by HtmlText.parse, and its row refreshed; the loop
                    // does not stop at the first match.
                    Comment editedComment = extras.getParcelable("EDITED_COMMENT");
                    if (editedComment != null) {
                        if (this.commentsFragment != null) {
                            CommentAdapter adapter = this.commentsFragment.adapter;
                            if (adapter != null) {
                                List comments = adapter.comments;
                                if (comments != null) {
                                    try {
                                        for (int i = 0; i < comments.size(); i++) {
                                            Comment comment = (Comment) comments.get(i);
                                            if (comment.name.equals(editedComment.name)) {
                                                // body now holds the parsed text, which is the same
                                                // field onCopyComment later puts on the clipboard.
                                                comment.body = HtmlText.parse(editedComment.body);
                                                // update data on adapter
                                                adapter.refreshItem(i);
                                            }
                                        }
                                    } catch (IndexOutOfBoundsException ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else if (requestCode == 4002) {
            if (resultCode == RESULT_OK) {
                Bundle extras = resultData.getExtras();
                // The edited post's markdown is rendered into selftextView through the same
                // builder chain bindLinkViews uses for selftext. Here plain constructors replace
                // the create() factories, and CommentsThemeApplier gets mode 2.
                if (extras != null && extras.containsKey("EDITED_POST")) {
                    String editedPost = extras.getString("EDITED_POST");
                    if (editedPost != null) {
                        SpanRenderer renderer = new SpanRenderer();
                        // This sequence of add calls also appears in the image and self-post
                        // branches of bindLinkViews. Keep the three in step when one changes, so
                        // edited text and text shown on first load render alike.
                        renderer.addPlugin(new MarkdownQuotePlugin(1));
                        ImageRequestBuilder builder = ImageLoader.newRequest(this);
                        builder.add(MarkdownTextViewPlugin.create(this));
                        builder.add(new BitmapTransform());
                        builder.add(renderer);
                        builder.add(new BlurTransform(1));
                        builder.add(new CenterCropTransform());
                        builder.add(new CircleCropTransform());
                        builder.add(new GrayscaleTransform());
                        builder.add(new ColorFilterTransform());
                        builder.add(new BlurTransform(0));
                        builder.add(new ImageDecodeOptions());
                        builder.add(new ImageDiskCache());
                        // EventDispatcher is built with mode 21 and this activity's Glide request
                        // manager, the same way in all three chains.
                        EventDispatcher eventDispatcher = new EventDispatcher(21, Glide.with(this));
                        builder.add(new ViewStyler(eventDispatcher));
                        builder.add(new CommentsThemeApplier(this, 2));
                        // Replaces whatever text selftextView showed with the rendered edit.
                        builder.build().into(selftextView, editedPost);
                    }
                }
            }
        }
        // Runs for every request code, including the three handled above.
        super.onActivityResult(requestCode, resultCode, resultData);
    }

    public static void animateStatusBarColor(CommentsActivity activity, int from, int to) {
        // ArgbEvaluator blends the alpha, red, green and blue parts between from and to over 500
        // ms. Each frame's colour goes to a StatusBarColorListener built with mode 6.
        ValueAnimator colorAnimation = ValueAnimator.ofObject(new ArgbEvaluator(), from, to);
        colorAnimation.setDuration(500);
        colorAnimation.addUpdateListener(new StatusBarColorListener(6, activity));
        colorAnimation.start();
    }

    @Override
    public final void onCopyComment(Comment comment) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Copies the comment's body as plain text under the label Comment, then confirms with the
        // copied_to_clipboard_comment snackbar.
        ClipData clip = ClipData.newPlainText("Comment", comment.body);
        clipboard.setPrimaryClip(clip);
        int stringId = R.string.copied_to_clipboard_comment;
        SnackbarHelper.makeText(
                this.rootView,
                this.getString(stringId),
                0
        ).show();
    }

    @Override
    public final void onDeleteComment(Comment comment) {
        // Deletion is left entirely to DeleteItemTask; nothing in this method touches the list.
        new DeleteItemTask(this, comment).execute();
    }

    @Override
    public final void onEditComment(Comment comment) {

        // Locked is checked before archived, so a post that is both shows only the locked message.
        // Either one stops the editor from opening.
        if (this.link.locked || this.link.archived) {
            if (this.link.locked) {
                SnackbarHelper.make(
                        this.rootView,
                        R.string.post_locked_reply,
                        -1
                ).show();
            } else if (this.link.archived) {
                SnackbarHelper.make(
                        this.rootView,
                        R.string.post_archived_reply,
                        -1
                ).show();
            }
        } else {
            Intent intent = new Intent(this, MarkdownEditorActivity.class);
            // The same comment is passed under both REPLY_TO_COMMENT and EDIT_COMMENT, and the
            // editor's answer comes back to onActivityResult as request 4001.
            intent.putExtra("REPLY_TO_COMMENT", comment);
            intent.putExtra("EDIT_COMMENT", comment);
            this.startActivityForResult(intent, 4001);
        }
    }

    /** Reload with a new sort chosen in the sort menu. */
    public static void reloadThread(CommentsActivity activity, String sort) {
        // Only delegates to loadThread with the same arguments.
        loadThread(activity, sort);
    }

    /**
     * Empties the adapter's list and refreshes it before the new load starts, so old comments
     * don't stay on screen under the new sort. When commentsFragment is null the method does
     * nothing; a null adapter only skips the clearing.
     */
    public static void loadThread(CommentsActivity activity, String sort) {
        CommentsFragment commentsFragment = activity.commentsFragment;
        if (commentsFragment != null) {
            CommentAdapter adapter = commentsFragment.adapter;
            if (adapter != null) {
                List comments = adapter.comments;
                if (comments != null) {
                    comments.clear();
                }
                adapter.refresh();
            }
            // The sort is stored on the fragment first because the task reads
            // commentsFragment.sortOrder, not the sort argument.
            commentsFragment.sortOrder = sort;
            new RedditLoadTask(
                    commentsFragment,
                    commentsFragment.sortOrder
            ).execute();
        }
    }

    @Override
    public final void onSaveComment(Comment comment) {
        // When save returns false, the requires_login snackbar is the only feedback; a true result
        // shows nothing more here.
        if (!CommentMenuCallbacks.save(comment)) {
            // show snackbar requires login
            SnackbarHelper.make(
                    this.rootView,
                    R.string.requires_login,
                    -1
            ).show();
        }
    }

    @Override
    public final void onAction() {
        // Opens the inbox only for a logged-in session; otherwise the action does nothing.
        SessionManager sm = SessionManager.getInstance();
        if (sm.isLoggedIn()) {
            Intent intent = new Intent(this, InboxActivity.class);
            this.startActivity(intent);
        }
    }

    @Override
    public final void onReplyToComment(Comment comment) {

        // Same locked-then-archived check as onEditComment. Here the editor gets only
        // REPLY_TO_COMMENT and answers as request 4000.
        if (this.link.locked || this.link.archived) {
            if (this.link.locked) {
                SnackbarHelper.make(
                        this.rootView,
                        R.string.post_locked_reply,
                        -1
                ).show();
            } else if (this.link.archived) {
                SnackbarHelper.make(
                        this.rootView,
                        R.string.post_archived_reply,
                        -1
                ).show();
            }
        } else {
            Intent intent = new Intent(this, MarkdownEditorActivity.class);
            intent.putExtra("REPLY_TO_COMMENT", comment);
            this.startActivityForResult(intent, 4000);
        }
    }

    @Override
    public final void onShareComment(Comment comment) {
        Intent share = new Intent();
        share.setAction(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_SUBJECT, "Share");
        String shareBody = "https://www.reddit.com" + comment.permalink;
        share.putExtra(Intent.EXTRA_TEXT, shareBody);
        share.setType("text/plain");
        // Wrapped in a chooser titled action_share_link, so the user picks the target app each
        // time.
        this.startActivity(
                Intent.createChooser(
                        share,
                        this.getResources().getText(R.string.action_share_link)
                )
        );
    }

    /**
     * Marks one comment by setting isHighlighted with the search query as its searchPattern, then
     * brings it into view. A comment not in the list (indexOf returns -1) changes nothing.
     */
    public final void highlightComment(Comment comment, String query) {
        if (this.commentsFragment != null) {
            if (
                this.commentsFragment.layoutManager != null
            ) {
                // indexOf relies on Comment equality, so the comment passed in must equal one
                // already in the adapter's list.
                int position = this.commentsFragment.adapter.comments.indexOf(comment);
                if (position != -1) {
                    // highlight comment
                    CommentAdapter adapter = this.commentsFragment.adapter;
                    List comments = adapter.comments;
                    if (comments != null) {
                        // Earlier marks are cleared first, so at most one comment carries isHighlighted
                        // and a searchPattern at any time.
                        try {
                            // clear previous highlight before adding new one
                            for (int i = 0; i < comments.size(); i++) {
                                Comment c = (Comment) comments.get(i);
                                if (c.isHighlighted) {
                                    c.isHighlighted = false;
                                    c.searchPattern = null;
                                }
                            }
                            // The mark is set through the list position found above, so the object
                            // changed is the one in the list, not the argument.
                            Comment existingComment = (Comment) comments.get(position);
                            existingComment.isHighlighted = true;
                            existingComment.searchPattern = query;
                            // update data on adapter
                            adapter.refresh();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        }
                    }
                    // Scrolls so the found comment sits 50 dp, converted to pixels by
                    // DisplayUtils.dpToPx, below the top of the list.
                    this.commentsFragment.layoutManager.scrollToPositionWithOffset(
                            position,
                            DisplayUtils.dpToPx(50)
                    );
                }
            }
        }
    }

    /**
     * Unmarks every comment and refreshes once. Unlike highlightComment, it needs no position and
     * doesn't scroll.
     */
    public final void clearCommentHighlights() {
        if (this.commentsFragment != null) {
            CommentAdapter adapter = this.commentsFragment.adapter;
            if (adapter != null) {
                List comments = adapter.comments;
                if (comments != null) {
                    for (Comment comment : (List<Comment>) comments) {
                        comment.isHighlighted = false;
                        comment.searchPattern = null;
                    }
                    adapter.refresh();
                }
            }
        }
    }

    public final void showLinkContent() {
        // Without a link there is nothing to bind, so the activity closes.
        if (this.link == null) {
            this.finish();
            return;
        }

        // The loading spinner is hidden and the header bound before the header image and the
        // fragment are set up.
        this.progressBar.setVisibility(View.GONE);
        this.bindLinkViews(this.link);

        try {
            boolean loadHeaderImage = true;
            // Header Image
            String url = null;
            // NSFW posts get no header image unless adult_content is on; its default here is off.
            if (this.link.over18 && !
                this.preferences.getBoolean("adult_content", false)
            ) {
                loadHeaderImage = false;
            }
            // The thumbnail field can hold a placeholder word instead of a URL. Such a word, or an
            // empty value, falls back to link.preview.url. For example, "self" uses the preview
            // URL, and with no preview url stays null.
            if (this.link.thumbnail.length() > 0
                && !this.link.thumbnail.equals("default")
                && !this.link.thumbnail.equals("image")
                && !this.link.thumbnail.equals("self")
                && !this.link.thumbnail.equals("nsfw")
                && !this.link.thumbnail.equals("spoiler")
            ) {
                url = this.link.thumbnail;
            } else if (this.link.preview != null) {
                url = this.link.preview.url;
            }

            // No URL, a blocked NSFW image, or postType 4 gives a flat header. The status bar and
            // background take cardColor, and the gradient runs from fully transparent white to
            // cardColor.
            if (
                !loadHeaderImage
                || url == null
                || this.link.postType == 4
            ) {
                this.cardColor = this.getResources().getColor(R.color.cardColor, null);
                this.getWindow().setStatusBarColor(this.cardColor);
                this.rootView.setBackgroundColor(this.cardColor);
                int colors[] = {
                    0x00FFFFFF,
                    this.getResources().getColor(R.color.cardColor, null)
                };
                GradientDrawable gradient = new GradientDrawable(
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        colors
                );
                gradient.setCornerRadius(0f);
                this.headerGradient.setBackground(gradient);
            } else {
                RequestBuilder builder = Glide.with(this).asBitmap().load(url);
                ChipIconTarget tabsIconTarget = new ChipIconTarget(this, 0);
                // Otherwise the image loads as a Bitmap into a ChipIconTarget built with mode 0,
                // not straight into a view.
                builder.into(tabsIconTarget);
            }

        } catch (Exception e) {
            // A header-image failure is only logged, so the fragment below is still added.
            e.printStackTrace();
        }

        try {
            FragmentManager fragmentManager = this.getSupportFragmentManager();
            androidx.fragment.app.FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // After the activity is recreated, the framework restores the fragment and it is found
            // here by its tag. Reusing it keeps a second fragment from being added on top.
            this.commentsFragment = (CommentsFragment) this.getSupportFragmentManager().findFragmentByTag("fragment_comments");
            if (this.commentsFragment == null) {
                CommentsFragment fragment = new CommentsFragment();
                Bundle arguments = new Bundle();
                arguments.putParcelable("LINK", this.link);
                // Only non-null ids are added, so an absent id means the key is missing from the
                // arguments rather than holding a null.
                if (this.continueParentId != null) {
                    arguments.putString("THREAD_CONTINUE_PARENT_ID", this.continueParentId);
                }
                if (this.jumpToCommentId != null) {
                    arguments.putString("THREAD_JUMP_TO_COMMENT_ID", this.jumpToCommentId);
                }
                fragment.a0(arguments);
                this.commentsFragment = fragment;
                // replace drops any other fragment in R.id.container, and disallowAddToBackStack
                // keeps back presses from undoing this transaction.
                fragmentTransaction.replace(R.id.container, fragment, "fragment_comments");
                fragmentTransaction.disallowAddToBackStack();
                // bypass state check
                fragmentTransaction.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // If the fragment can't be set up the screen has nothing to show, so it closes.
            this.finish();
        }
    }

    /**
     * Bind link data to Views
     *
     * @param link Link to bind to views
     */
    public final void bindLinkViews(Link link) {

        ViewGroup collapsingLayout = this.findViewById(R.id.collapsing_toolbar_layout);
        // CHANGING is turned on for both containers, so layout changes inside them that aren't
        // adds or removes, such as a view resizing, animate too.
        collapsingLayout.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);
        ViewGroup commentsHeader = this.findViewById(R.id.comments_header);
        commentsHeader.getLayoutTransition().enableTransitionType(LayoutTransition.CHANGING);

        // Chip
        ChipGroup chipGroup = this.findViewById(R.id.chip_group);
        Chip chipAuthor = this.findViewById(R.id.chip_author);
        Chip chipAwards = this.findViewById(R.id.chip_awards);
        Chip chipNsfw = this.findViewById(R.id.chip_nsfw);
        Chip chipPinned = this.findViewById(R.id.chip_pinned);
        Chip chipSpoiler = this.findViewById(R.id.chip_spoiler);
        Chip chipLocked = this.findViewById(R.id.chip_locked);
        Chip chipArchived = this.findViewById(R.id.chip_archived);

        // set as global
        this.chipGroup = chipGroup;
        this.authorChip = chipAuthor;
        this.awardsChip = chipAwards;
        this.nsfwChip = chipNsfw;
        this.pinnedChip = chipPinned;
        this.spoilerChip = chipSpoiler;
        this.lockedChip = chipLocked;
        this.archivedChip = chipArchived;

        this.titleText = this.findViewById(R.id.title);
        this.scoreText = this.findViewById(R.id.score);
        this.subtitleText = this.findViewById(R.id.subtitle);
        this.originalContentText = this.findViewById(R.id.original_content);
        this.urlText = this.findViewById(R.id.url);
        this.flairText = this.findViewById(R.id.flair);
        this.commentsCountText = this.findViewById(R.id.comments);
        this.upvoteRatioText = this.findViewById(R.id.upvote_ratio);

        // The same selftextView is the target when onActivityResult renders an edited post.
        this.selftextView = this.findViewById(R.id.selftext);

        // Crosspost
        this.crosspostTitleText = this.findViewById(R.id.crosspost_title);
        this.crosspostSubtitleText = this.findViewById(R.id.crosspost_subtitle);

        // external link
        this.extDomainText = this.findViewById(R.id.ext_domain);
        this.extUrlText = this.findViewById(R.id.ext_url);

        this.contentPreview = this.findViewById(R.id.content_preview);

        // header gradient
        this.headerGradient = this.findViewById(R.id.header_gradient);

        // post types
        this.selfPostCard = this.findViewById(R.id.content_preview_selfpost);
        this.crosspostCard = this.findViewById(R.id.content_preview_crosspost);
        this.externalLinkCard = this.findViewById(R.id.content_preview_ext_url);
        this.redditGalleryPreview = this.findViewById(R.id.content_preview_reddit_gallery);
        this.galleryContainer = this.findViewById(R.id.reddit_gallery_container);

        // buttons
        this.voteButtons = this.findViewById(R.id.vote_buttons);
        Button upvoteButton = this.findViewById(R.id.btn_upvote);
        Button downvoteButton = this.findViewById(R.id.btn_downvote);
        this.saveButton = this.findViewById(R.id.btn_save);
        this.overflowButton = this.findViewById(R.id.btn_overflow);

        // thumbnails
        this.mainImage = this.findViewById(R.id.image);
        this.crosspostThumbnail = this.findViewById(R.id.crosspost_thumbnail);
        this.externalThumbnail = this.findViewById(R.id.ext_thumbnail);

        // progress bar
        this.headerProgressBar = this.findViewById(R.id.header_progress_bar);

        // media player
        this.playerView = this.findViewById(R.id.player_view);

        try {
            // Hide by default
            this.headerProgressBar.setVisibility(View.GONE);
            this.mainImage.setVisibility(View.GONE);
            this.playerView.setVisibility(View.GONE);
            // getLikes has three states: true checks upvote, false checks downvote, and null
            // leaves both unchecked.
            if (link.getLikes() != null) {
                if (link.getLikes()) {
                    this.voteButtons.check(R.id.btn_upvote);
                } else {
                    this.voteButtons.check(R.id.btn_downvote);
                }
            }
            // The listener is added after the initial check, so restoring the saved vote doesn't
            // fire it.
            this.voteButtons.addOnButtonCheckedListener(new CompoundToggleListener(0, this));
            if (this.link.isSaved()) {
                this.saveButton.setImageResource(R.drawable.ic_saved_24dp);
            } else {
                this.saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
            }
            // The save icon reflects isSaved on this.link when bound; clicks go to
            // SaveClickListener mode 1, and the overflow button to CommentsClickListener mode 0.
            this.saveButton.setOnClickListener(new SaveClickListener(this, 1));
            this.overflowButton.setOnClickListener(new CommentsClickListener(this, 0));

            int colors[] = {
                0x00FFFFFF,
                this.getResources().getColor(R.color.cardColor, null)
            };
            GradientDrawable gradient = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM,
                    colors
            );
            gradient.setCornerRadius(0f);
            this.headerGradient.setBackground(gradient);

            StyleSpan sb = new StyleSpan(Typeface.BOLD);
            StyleSpan si = new StyleSpan(Typeface.ITALIC);
            // NumberFormatter shortens the score, and the bold span covers its whole length.
            String scoreS = NumberFormatter.format(link.getScore());
            SpannableStringBuilder bu = new SpannableStringBuilder(scoreS);
            bu.setSpan(sb, 0, bu.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.scoreText.setText(bu, TextView.BufferType.SPANNABLE);

            // For example, if splitTimeAgo returns {"5", "h"} and the subreddit is android, the
            // subtitle reads "5h ago in r/android", all in bold.
            String[] time = DisplayUtils.splitTimeAgo(link.getCreatedUtc(), false);
            StringBuilder subtitle = new StringBuilder();
            subtitle.append(time[0]).append(time[1]).append(" ago");
            subtitle.append(" in r/").append(link.getSubreddit());
            bu = new SpannableStringBuilder(subtitle);
            bu.setSpan(sb, 0, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            this.subtitleText.setText(bu, TextView.BufferType.SPANNABLE);
            // Title size, bold and italic come from user settings through FilterUtils, and each
            // style span covers the whole title.
            int size = FilterUtils.getTitleSize(this);
            this.titleText.setTextSize(size);
            bu = new SpannableStringBuilder(link.getSpannedTitle());
            // Setting Font properties for Title
            if (FilterUtils.isBold(this)) {
                bu.setSpan(
                        sb,
                        0,
                        link.getSpannedTitle().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }

            if (FilterUtils.isItalic(this)) {
                bu.setSpan(
                        si,
                        0,
                        link.getSpannedTitle().length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
            }
            this.titleText.setText(bu, TextView.BufferType.SPANNABLE);
            this.titleText.setOnLongClickListener(new ItemLongClickListener(this, 0, link));

            if (link.isOriginalContent()) {
                this.originalContentText.setVisibility(View.VISIBLE);
            } else {
                this.originalContentText.setVisibility(View.GONE);
            }

            String urlText;
            if (link.isGallery()) {
                // Gallery posts show an item count instead of a domain: three items format
                // R.string.gallery with 3.
                int imageCount = link.getGalleryItems().size();
                urlText = this.getString(R.string.gallery, imageCount);
            } else {
                urlText = link.getDomain();
            }
            this.urlText.setText(urlText);

            // Flair is shown only when its text is non-empty.
            if (link.getFlairText().length() > 0) {
                this.flairText.setText(link.getFlairText());
                this.flairText.setVisibility(View.VISIBLE);
            } else {
                this.flairText.setVisibility(View.GONE);
            }

            // Comment count is shown as the plain integer, without NumberFormatter, unlike the
            // score.
            this.commentsCountText.setText(String.valueOf(link.getNumComments()));
            // Turns the ratio into a whole percent: 0.876 gives Math.round(87.6) = 88 for
            // R.string.upvote_ratio.
            long percentage = Math.round(link.getUpvoteRatio() * 100);
            this.upvoteRatioText.setText(
                    this.getString(R.string.upvote_ratio, percentage)
            );

            // The chip row is shown when any of the five flags is set; each flag then shows or
            // hides its own chip.
            if (link.isOver18() || link.isStickied() || link.isSpoiler() || link.isLocked() || link.isArchived()) {
                this.chipGroup.setVisibility(View.VISIBLE);
            } else {
                this.chipGroup.setVisibility(View.GONE);
            }

            if (link.isOver18()) {
                this.nsfwChip.setVisibility(View.VISIBLE);
            } else {
                this.nsfwChip.setVisibility(View.GONE);
            }

            if (link.isStickied()) {
                this.pinnedChip.setVisibility(View.VISIBLE);
            } else {
                this.pinnedChip.setVisibility(View.GONE);
            }

            if (link.isSpoiler()) {
                this.spoilerChip.setVisibility(View.VISIBLE);
            } else {
                this.spoilerChip.setVisibility(View.GONE);
            }

            if (link.isLocked()) {
                this.lockedChip.setVisibility(View.VISIBLE);
            } else {
                this.lockedChip.setVisibility(View.GONE);
            }

            if (link.isArchived()) {
                this.archivedChip.setVisibility(View.VISIBLE);
            } else {
                this.archivedChip.setVisibility(View.GONE);
            }

            // The author chip is always made visible and uses ProfileOrAwardsClickListener mode 0.
            // The awards chip appears only when the count is above zero and uses mode 1.
            this.authorChip.setVisibility(View.VISIBLE);
            this.authorChip.setText(link.getAuthor());
            this.authorChip.setOnClickListener(new ProfileOrAwardsClickListener(this, link, 0));

            if (link.getTotalAwards() > 0) {
                this.awardsChip.setText(String.valueOf(link.getTotalAwards()));
                this.awardsChip.setVisibility(View.VISIBLE);
                this.awardsChip.setOnClickListener(new ProfileOrAwardsClickListener(this, link, 1));
            } else {
                this.awardsChip.setVisibility(View.GONE);
            }

            // Body text size comes from FilterUtils and applies to the header selftext before any
            // branch renders into it.
            int textSize = FilterUtils.getBodySize(this);
            // this is selftext view in comments header
            this.selftextView.setTextSize(textSize);

            // showMedia gates all inline media. It is false for an NSFW post without
            // adult_content, and for postType 5 when autoplay_reddit_videos is off (default on).
            // Either case falls into the external-link branch below instead of that post type's
            // own preview.
            boolean showMedia = true;

            // disable loading of nsfw content if found in preferences
            if (link.isOver18() && !this.preferences.getBoolean("adult_content", false)) {
                showMedia = false;
            }

            // Disable video if videos are disabled from preferences
            if (!this.preferences.getBoolean("autoplay_reddit_videos", true)) {
                if (link.getPostType() == 5) {
                    showMedia = false;
                }
            }

            // Also taken for postType 1. Hides the inline preview, gives urlText a link icon, and
            // shows the domain and URL in the external card.
            if (!showMedia || link.getPostType() == 1) {
                this.contentPreview.setVisibility(View.GONE);
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_link_18dp,
                        0,
                        0,
                        0
                );
                this.extDomainText.setText(link.getDomain());
                this.extUrlText.setText(link.getUrl());
                this.externalLinkCard.setVisibility(View.VISIBLE);

                String url = null;
                // Same placeholder rules as the header image. When a preview exists, its gif URL,
                // if any, wins over its plain URL.
                if (
                        link.getThumbnail().length() > 0
                                && !link.getThumbnail().equals("default")
                                && !link.getThumbnail().equals("image")
                                && !link.getThumbnail().equals("self")
                                && !link.getThumbnail().equals("nsfw")
                                && !link.getThumbnail().equals("spoiler")
                ) {
                    url = link.getThumbnail();
                } else if (link.getPreview() != null) {
                    url = link.getPreview().getUrl();
                    if (url == null) {
                        url = null;
                    }
                    if (link.getPreview().getGifUrl() != null) {
                        url = link.getPreview().getGifUrl();
                    }
                }

                // With no usable thumbnail, or for an NSFW post while adult_content is off, a
                // default icon is set. A load failure shows the broken-image icon instead.
                if (url != null && !(link.isOver18() && !this.preferences.getBoolean("adult_content", false))) {
                    // Thumbnails crossfade in, center-cropped, and show the broken-image icon if
                    // the load fails.
                    RequestBuilder builder = Glide.with(this).load(url);
                    builder.transition(DrawableTransitionOptions.withCrossFade());
                    ((RequestBuilder) ((RequestBuilder) builder.transform(new CenterCrop()))
                            .error(R.drawable.ic_broken_image_24dp)).into(this.externalThumbnail);
                } else {
                    this.externalThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                }

                this.externalLinkCard.setOnClickListener(new PostLinkClickListener(this, link));

            }

            else if (link.getPostType() == 6) {
                // The crosspost card names the author when one is known. When there is no creation
                // value, its subtitle shows the removed string.
                this.contentPreview.setVisibility(View.GONE);
                this.crosspostCard.setVisibility(View.VISIBLE);
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_crosspost_18dp,
                        0,
                        0,
                        0
                );
                if(link.getCrosspost().getAuthor() != null) {
                    this.crosspostTitleText.setText(
                            this.getString(R.string.crosspost_from, link.getCrosspost().getAuthor()));
                } else {
                    this.crosspostTitleText.setText(this.getString(R.string.crosspost));
                }

                if(link.getCrosspost().getCreatedUtc() != null){
                    this.crosspostSubtitleText.setText(link.getCrosspost().getCreatedUtc());
                } else {
                    this.crosspostSubtitleText.setText(this.getString(R.string.removed));
                }

                // Shows the crossposted link's first preview image, or the crosspost icon when
                // there is none.
                if (link.getCrosspost().getFirstPreview() != null) {
                    RequestBuilder builder = Glide.with(this).load(link.getCrosspost().getFirstPreview().getUrl());
                    builder.transition(DrawableTransitionOptions.withCrossFade());
                    ((RequestBuilder) ((RequestBuilder) builder.transform(new CenterCrop()))
                            .error(R.drawable.ic_broken_image_24dp)).into(this.crosspostThumbnail);

                } else {
                    this.crosspostThumbnail.setImageResource(R.drawable.ic_crosspost_24dp);
                }
                this.crosspostCard.setOnClickListener(new LinkCopyClickListener(this, link));

            } else if (link.getPostType() == 2) {
                // Image post: a gif URL from the preview replaces the link URL, both for the
                // loaded image and for the click handler.
                String url = link.getUrl();
                if (link.getPreview() != null && link.getPreview().getGifUrl() != null) {
                    url = link.getPreview().getGifUrl();
                }
                this.loadPreviewImage(url);
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_image_18dp,
                        0,
                        0,
                        0
                );
                this.mainImage.setOnClickListener(new MediaClickListener(this, url, 3));
                // Any selftext is rendered below the image with CommentsThemeApplier mode 0, and
                // the self-post card appears only then.
                if (link.getSelfText().length() > 0) {
                    SpanRenderer renderer = SpanRenderer.create();
                    renderer.addPlugin(new MarkdownQuotePlugin(1));
                    ImageRequestBuilder builder = ImageLoader.newRequest(this);
                    builder.add(MarkdownTextViewPlugin.create(this));
                    builder.add(BitmapTransform.create());
                    builder.add(renderer);
                    builder.add(new BlurTransform(1));
                    builder.add(new CenterCropTransform());
                    builder.add(new CircleCropTransform());
                    builder.add(new GrayscaleTransform());
                    builder.add(new ColorFilterTransform());
                    builder.add(new BlurTransform(0));
                    builder.add(ImageDecodeOptions.create());
                    builder.add(new ImageDiskCache());
                    EventDispatcher eventDispatcher = new EventDispatcher(21, Glide.with(this));
                    builder.add(ViewStyler.create(eventDispatcher));
                    builder.add(new CommentsThemeApplier(this, 0));
                    builder.build().into(this.selftextView, link.getSelfText());
                    this.selfPostCard.setVisibility(View.VISIBLE);
                }
            } else if (link.getPostType() == 5) {
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_play_18dp,
                        0,
                        0,
                        0
                );
                if (showMedia) {
                    // The header spinner is shown while the player prepares.
                    this.headerProgressBar.setVisibility(View.VISIBLE);
                    this.videoPlayer = new ExoPlayer.Builder(this).build();
                    this.playerView = this.findViewById(R.id.player_view);
                    this.playerView.setUseController(true);
                    this.playerView.requestFocus();
                    this.playerView.setPlayer(this.videoPlayer);
                    String userAgent = AppConfig.getUserAgent();
                    // HTTP requests send AppConfig's user agent; DefaultDataSource wraps that
                    // factory so other URI schemes are handled as well.
                    DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
                    HlsMediaSource.Factory hlsFactory = new HlsMediaSource.Factory(dataSourceFactory);
                    // Builds the HLS stream from link.getMedia().getHlsUrl() and wraps it in
                    // LoopingMediaSource so it restarts at the end.
                    Uri videoUri = Uri.parse(link.getMedia().getHlsUrl());
                    MediaItem.Builder mediaItemBuilder = new MediaItem.Builder();
                    mediaItemBuilder.setUri(videoUri);
                    MediaSource mediaSource = hlsFactory.createMediaSource(mediaItemBuilder.build());
                    LoopingMediaSource wrappedSource = new LoopingMediaSource(mediaSource);
                    this.videoPlayer.setMediaSource(wrappedSource);
                    this.videoPlayer.prepare();
                    this.videoPlayer.addListener(new VideoPlaybackListener(this, link, 0));
                    // kept in an array so the volume toggle can change it
                    boolean[] mutedOnOpen = new boolean[1];
                    // Starting volume follows FilterUtils.isMuted: 0f when muted and 1f otherwise,
                    // with the fab icon set to match.
                    mutedOnOpen[0] = FilterUtils.isMuted(this);
                    if (mutedOnOpen[0]) {
                        this.videoPlayer.setVolume(0f);
                        this.volumeFab.setImageResource(R.drawable.ic_volume_off_24dp);
                    } else {
                        this.videoPlayer.setVolume(1f);
                        this.volumeFab.setImageResource(R.drawable.ic_volume_on_24dp);
                    }

                    // click actions
                    this.volumeFab.setOnClickListener(new VolumeToggleListener(this, mutedOnOpen, 0));

                    // Playback starts once enough is buffered; after that onPause and onResume
                    // toggle this same flag.
                    this.videoPlayer.setPlayWhenReady(true);
                    this.playerView.setOnClickListener(
                            new CommentVideoClickListener(this, link)
                    );
                }
            } else if (link.getPostType() == 3) {
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_play_18dp,
                        0,
                        0,
                        0
                );
                if (showMedia) {
                    // The host decides the path taken. An unparsable URL, or one without a host,
                    // becomes "", which fails both contains checks below.
                    String hostname;
                    try {
                        URI uri = new URI(link.getUrl());
                        hostname = uri.getHost();
                        if (hostname == null) {
                            hostname = "";
                        }
                    } catch (URISyntaxException e) {
                        hostname = "";
                    }

                    // contains also matches subdomains, so a host such as i.redd.it counts here.
                    // Any other host gets a still preview if one exists, or else the external link
                    // card.
                    if (!hostname.contains("redd.it") && !hostname.contains("imgur.com")) {
                        if (link.getPreview() != null && link.getPreview().getUrl() != null) {
                            this.loadPreviewImage(link.getPreview().getUrl());
                            this.mainImage.setOnClickListener(
                                    new MediaClickListener(this, link, 1)
                            );
                        } else {
                            this.contentPreview.setVisibility(View.GONE);
                            this.bindExternalLink(link);
                        }
                    } else {
                        this.headerProgressBar.setVisibility(View.VISIBLE);
                        String videoUrl = link.getUrl();
                        String lowerUrl = link.getUrl().toLowerCase();
                        if (lowerUrl.contains(".gifv")) {
                            int extension = lowerUrl.indexOf(".gifv");
                            videoUrl = (videoUrl.substring(0, extension) + ".mp4" + videoUrl.substring(extension + 5))
                                    .replace(
                                            "http://",
                                            "https://"
                                    );
                        } else if (lowerUrl.endsWith(".gif")) {
                            videoUrl = (videoUrl.substring(0, videoUrl.length() - 4) + ".mp4")
                                    .replace(
                                            "http://",
                                            "https://"
                                    );
                        }

                        this.videoPlayer = new ExoPlayer.Builder(this).build();
                        this.playerView = this.findViewById(R.id.player_view);
                        this.playerView.setUseController(true);
                        this.playerView.requestFocus();
                        this.playerView.setPlayer(this.videoPlayer);
                        String userAgent = AppConfig.getUserAgent();
                        DefaultDataSource.Factory dataSourceFactory = new DefaultDataSource.Factory(this, new DefaultHttpDataSource.Factory().setUserAgent(userAgent));
                        // A single file, so a progressive source with the default extractors is
                        // used instead of HLS. Looping, volume and autoplay then match the HLS
                        // branch, and the listener gets mode 1.
                        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, new DefaultExtractorsFactory()).createMediaSource(MediaItem.fromUri(Uri.parse(videoUrl)));
                        LoopingMediaSource wrappedSource = new LoopingMediaSource(mediaSource);
                        this.videoPlayer.setMediaSource(wrappedSource);
                        this.videoPlayer.prepare();
                        this.videoPlayer.addListener(new VideoPlaybackListener(this, link, 1));
                        // kept in an array so the volume toggle can change it
                        boolean[] mutedOnOpen = new boolean[1];
                        mutedOnOpen[0] = FilterUtils.isMuted(this);
                        if (mutedOnOpen[0]) {
                            this.videoPlayer.setVolume(0f);
                            this.volumeFab.setImageResource(R.drawable.ic_volume_off_24dp);
                        } else {
                            this.videoPlayer.setVolume(1f);
                            this.volumeFab.setImageResource(R.drawable.ic_volume_on_24dp);
                        }

                        // click actions
                        this.volumeFab.setOnClickListener(new VolumeToggleListener(this, mutedOnOpen, 1));

                        this.videoPlayer.setPlayWhenReady(true);
                        this.playerView.setOnClickListener(
                                new MediaClickListener(this, link, 0)
                        );
                    }
                }
            } else if (link.getPostType() == 7) {
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_image_18dp,
                        0,
                        0,
                        0
                );
                this.contentPreview.setVisibility(View.GONE);
                // Gallery posts replace the content preview with the horizontal gallery area.
                this.redditGalleryPreview.setVisibility(View.VISIBLE);
                if (link.getGalleryItems() != null && !link.getGalleryItems().isEmpty()) {
                    // Old item views are removed first. Then one view is inflated for each item
                    // whose getType is 0 or 1, and all other items are skipped.
                    this.galleryContainer.removeAllViews();
                    int position = 0;
                    for (Object item : link.getGalleryItems()) {
                        Link.Gallery galleryItem = (Link.Gallery) item;
                        if (galleryItem.getType() == 0 || galleryItem.getType() == 1) {
                            View view = LayoutInflater.from(this).inflate(R.layout.widget_reddit_gallery_item, null);
                            ImageView imageView = view.findViewById(R.id.image_view);
                            RequestBuilder builder = Glide.with(view.getContext()).load(galleryItem.getUrl());
                            builder.transition(DrawableTransitionOptions.withCrossFade());
                            ((RequestBuilder) ((RequestBuilder) builder.transform(new CenterCrop()))
                                    .error(R.drawable.ic_broken_image_24dp)).into(imageView);
                            // Each item's click passes the link and the item's position to
                            // GalleryClickListener mode 0.
                            view.setOnClickListener(
                                    new GalleryClickListener(
                                            this,
                                            link,
                                            position,
                                            0
                                    )
                            );
                            this.galleryContainer.addView(view);
                            // position counts only the items added, so it is the index within the
                            // shown strip; a skipped item leaves no gap.
                            position = position + 1;
                        }
                    }
                }
                this.mainImage.setOnClickListener(
                        new SaveClickListener(this, 0)
                );
            } else if (link.getPostType() == 4) {
                // Self post: there is no preview area. The text renders with CommentsThemeApplier
                // mode 1, and the card appears only when the selftext is non-empty.
                this.contentPreview.setVisibility(View.GONE);
                this.urlText.setCompoundDrawablesWithIntrinsicBounds(
                        R.drawable.ic_self_post_18dp,
                        0,
                        0,
                        0
                );
                if (link.getSelfText().length() > 0) {
                    SpanRenderer renderer = SpanRenderer.create();
                    renderer.addPlugin(new MarkdownQuotePlugin(1));
                    ImageRequestBuilder builder = ImageLoader.newRequest(this);
                    builder.add(MarkdownTextViewPlugin.create(this));
                    builder.add(BitmapTransform.create());
                    builder.add(renderer);
                    builder.add(new BlurTransform(1));
                    builder.add(new CenterCropTransform());
                    builder.add(new CircleCropTransform());
                    builder.add(new GrayscaleTransform());
                    builder.add(new ColorFilterTransform());
                    builder.add(new BlurTransform(0));
                    builder.add(ImageDecodeOptions.create());
                    builder.add(new ImageDiskCache());
                    EventDispatcher eventDispatcher = new EventDispatcher(21, Glide.with(this));
                    builder.add(ViewStyler.create(eventDispatcher));
                    builder.add(new CommentsThemeApplier(this, 1));
                    builder.build().into(this.selftextView, link.getSelfText());
                    this.selfPostCard.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            // Any failure while binding is logged, and the header is left as far as binding got.
            e.printStackTrace();
        }
    }

    /**
     * Fallback card for the postType 3 branch when no preview image exists. It reads the domain
     * and url fields directly, and clicks go to MediaClickListener mode 2.
     */
    public final void bindExternalLink(Link link) {
        this.extDomainText.setText(link.domain);
        this.extUrlText.setText(link.url);
        this.externalLinkCard.setVisibility(View.VISIBLE);
        this.externalLinkCard.setOnClickListener(new MediaClickListener(this, link, 2));
    }

    public final void loadPreviewImage(String url) {
        // The image view and the header spinner are shown before the load starts.
        this.mainImage.setVisibility(View.VISIBLE);
        this.headerProgressBar.setVisibility(View.VISIBLE);
        // URLs containing the host named here go through ImageLoadTask. All others load with
        // Glide, show the broken-image icon on failure, and report to ImageProgressListener mode
        // 0.
        if (url.contains("i.redgifs.com")) {
            new ImageLoadTask(this, url, 0).execute();
        } else {
            RequestBuilder builder = (RequestBuilder) Glide.with(this).load(url).error(R.drawable.ic_broken_image_24dp);
            builder.listener(new ImageProgressListener(0, this));
            builder.into(this.mainImage);
        }
    }
}
