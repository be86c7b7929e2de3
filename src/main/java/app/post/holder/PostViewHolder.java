/*
 * Binds one post object into a recycled list card. The constructor looks up every child view once.
 * bindPost resets the card, fills in text, chips and vote state, picks one content preview from
 * the post type and flags, and then calls applyPostTheme. Image work runs through Glide loads
 * aimed at the card's views, so each bind clears or overrides what the previous post left. One
 * flag, built from the over-18 flag, the adult_content preference and the spoiler flag, decides
 * whether a preview image may show, and it also sends hidden posts to the link-style card. Clicks
 * go to listener objects that receive this holder, the post and the callback, and any exception
 * inside binding is printed and skips the rest of the try block.
 */
package app.post.holder;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.widget.AspectRatioImageView;

import app.actions.ActionClickListener;
import app.actions.CompoundToggleListener;
import app.actions.GalleryClickListener;
import app.actions.ViewStyler;
import app.callbacks.DisplayUtils;
import app.ui.DrawableTarget;
import app.ui.handlers.EventDispatcher;

import callbacks.ActionBinder;
import markdown.ImageDiskCache;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.ColorFilterTransform;
import format.NumberFormatter;
import app.image.ThumbnailTransformation;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import preferences.PreferenceKeys;
import recycler.RecyclerHolder;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import selection.TextSelectionHelper;
import app.util.FilterUtils;
import markdown.SpanRenderer;
import markdown.MarkdownTextViewPlugin;

import java.util.HashSet;
import java.util.Iterator;

/**
 * Holds the views of one post card. An instance is reused for many posts in turn, so every view
 * state bindPost touches must be set on each bind, not only when it differs from a default.
 */
public final class PostViewHolder extends RecyclerHolder {
    public final View contentView;
    public final ChipGroup chipGroup;
    public final Chip authorChip;
    public final Chip awardsChip;
    public final Chip nsfwChip;
    public final Chip pinnedChip, spoilerChip, lockedChip, archivedChip;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView originalContentView;
    public final TextView urlView, flairView, commentsView, upvoteRatioView;
    public final TextView selftextView;
    public final ImageView crosspostThumbnail, extThumbnail;
    public final TextView crosspostTitleView, crosspostSubtitleView;
    public final TextView extDomainView, extUrlView;
    public final View galleryPreview;
    public final FlexboxLayout galleryContainer;
    public final ProgressBar imageProgressBar;

    /**
     * Sized from the preview's own width and height when cropping is off, and set to center-crop
     * otherwise.
     */
    public final AspectRatioImageView mediaImage;
    public final View imageContainer, imageGradient;
    /** Shown under the preview image until it has loaded. */
    public final View placeholderImage;
    public final View selfpostPreview, crosspostPreview, extUrlPreview;
    public final MaterialButtonToggleGroup voteButtons;
    public final ImageButton saveButton;
    public final ImageButton overflowButton;
    /**
     * Created once per holder and reused on each bind to draw a visited post's title in the
     * subtext color.
     */
    public final ForegroundColorSpan subtextColorSpan;

    /**
     * Looked up once in the constructor. bindPost and applyPostTheme read the adult_content flag
     * from it, defaulting to false, while the theme and gradient switches are read from a
     * separately named preferences file on each call.
     */
    public final SharedPreferences prefs;

    /**
     * The post and callback most recently passed to bindPost; both are replaced at the start of
     * each bind.
     */
    public Link post;
    public ActionBinder callback;
    /**
     * Only the self-post branch of bindPost reads this, so it must be set before bindPost to
     * change how that text shows; false gives the shortened, tappable text.
     */
    public boolean textSelectable = false;

    /**
     * Resolves every child view once from the inflated card so binds do no lookups; each id must
     * exist in the layout, since findViewById returns null for a missing id and later binds would
     * dereference it.
     */
    public PostViewHolder(View itemView) {
        super(itemView);
        prefs = PreferenceKeys.getPreferences(itemView.getContext());

        contentView = itemView.findViewById(R.id.content_view);
        chipGroup = itemView.findViewById(R.id.chip_group);
        authorChip = itemView.findViewById(R.id.chip_author);
        awardsChip = itemView.findViewById(R.id.chip_awards);
        nsfwChip = itemView.findViewById(R.id.chip_nsfw);
        pinnedChip = itemView.findViewById(R.id.chip_pinned);
        spoilerChip = itemView.findViewById(R.id.chip_spoiler);
        lockedChip = itemView.findViewById(R.id.chip_locked);
        archivedChip = itemView.findViewById(R.id.chip_archived);
        titleView = itemView.findViewById(R.id.title);
        subtitleView = itemView.findViewById(R.id.subtitle);
        originalContentView = itemView.findViewById(R.id.original_content);
        urlView = itemView.findViewById(R.id.url);
        flairView = itemView.findViewById(R.id.flair);
        commentsView = itemView.findViewById(R.id.comments);
        upvoteRatioView = itemView.findViewById(R.id.upvote_ratio);
        selftextView = itemView.findViewById(R.id.selftext);
        crosspostTitleView = itemView.findViewById(R.id.crosspost_title);
        crosspostSubtitleView = itemView.findViewById(R.id.crosspost_subtitle);
        extDomainView = itemView.findViewById(R.id.ext_domain);
        extUrlView = itemView.findViewById(R.id.ext_url);
        imageProgressBar = itemView.findViewById(R.id.image_progress_bar);
        mediaImage = itemView.findViewById(R.id.image);
        crosspostThumbnail = itemView.findViewById(R.id.crosspost_thumbnail);
        extThumbnail = itemView.findViewById(R.id.ext_thumbnail);
        imageContainer = itemView.findViewById(R.id.image_container);
        imageGradient = itemView.findViewById(R.id.image_gradient);
        placeholderImage = itemView.findViewById(R.id.placeholder_image);
        selfpostPreview = itemView.findViewById(R.id.content_preview_selfpost);
        crosspostPreview = itemView.findViewById(R.id.content_preview_crosspost);
        extUrlPreview = itemView.findViewById(R.id.content_preview_ext_url);
        galleryPreview = itemView.findViewById(R.id.content_preview_reddit_gallery);
        galleryContainer = itemView.findViewById(R.id.reddit_gallery_container);
        voteButtons = itemView.findViewById(R.id.vote_buttons);
        final MaterialButton upvoteButton = itemView.findViewById(R.id.btn_upvote);
        final MaterialButton downvoteButton = itemView.findViewById(R.id.btn_downvote);
        saveButton = itemView.findViewById(R.id.btn_save);
        overflowButton = itemView.findViewById(R.id.btn_overflow);

        AnimationUtils.loadAnimation(itemView.getContext(), R.anim.scale_up);
        AnimationUtils.loadAnimation(itemView.getContext(), R.anim.scale_down);
        // Reads the color with a null theme, so the value comes from resources alone.
        subtextColorSpan = new ForegroundColorSpan(itemView.getResources().getColor(R.color.subtext, null));
    }

    /**
     * Tints the card from the post's image only when the post-theme preference is on, which is the
     * default; when it is off the method does nothing and the card keeps what bindPost set.
     */
    public final void applyPostTheme(final Context context, final Link post) {

        if (context.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).getBoolean("preference_post_theme", true)) {
            try {
                // False only for an over-18 post while adult content is off; spoiler posts still
                // get a themed background here, unlike the preview image in bindPost.
                boolean showBackground = !(post.over18 && !prefs.getBoolean("adult_content", false));
                String target = null;

                // Uses the thumbnail unless it is empty or one of the listed keyword values, and
                // falls back to the preview URL; with neither, target stays null and the card gets
                // the plain background. Example: thumbnail "self" with a preview present gives the
                // preview URL.
                if (post.thumbnail.length() > 0 && !post.thumbnail.equals("default") && !post.thumbnail.equals("image") && !post.thumbnail.equals("self") && !post.thumbnail.equals("nsfw") && !post.thumbnail.equals("spoiler")) {
                    target = post.thumbnail;
                } else if (post.preview != null) {
                    target = post.preview.url;
                }

                // post type 4 is a self post
                if (showBackground && target != null && post.postType != 4) {
                    // Self posts never load a background, even when an image URL was found. The
                    // bitmap loads asynchronously into a DrawableTarget that receives this holder,
                    // so whatever that target applies arrives after this method returns.
                    RequestBuilder req = Glide.with(context).asBitmap();
                    req.load(target);
                    req.into(new DrawableTarget(this, context, 1));
                } else {
                    // Resets the card to the plain card color and rebuilds the gradient, so a
                    // recycled card does not keep a previous post's tint.
                    contentView.setBackgroundColor(context.getResources().getColor(R.color.cardColor, null));
                    // 0xFFFFFF has no alpha byte, so as an ARGB color it is fully transparent
                    // white; the gradient fades from transparent at the top into the card color at
                    // the bottom.
                    GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFF, context.getResources().getColor(R.color.cardColor, null)});
                    gd.setCornerRadius(0f);
                    imageGradient.setBackground(gd);
                }
            } catch (Exception e) {
                // Any failure, such as a null thumbnail making length() throw, is printed and
                // swallowed, and the background stays as it was.
                e.printStackTrace();
            }
        }
    }

    public final void bindPost(Link post, ActionBinder callback) {
        try {
            this.post = post;
            this.callback = callback;
            // The resets below undo state a previous post may have left in this recycled card:
            // colors, visibility, click listeners and pending image loads.
            contentView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.cardColor, null));
            crosspostTitleView.setTextColor(itemView.getContext().getResources().getColor(R.color.white, null));
            crosspostSubtitleView.setTextColor(itemView.getContext().getResources().getColor(R.color.subtext, null));
            extDomainView.setTextColor(itemView.getContext().getResources().getColor(R.color.white, null));
            extUrlView.setTextColor(itemView.getContext().getResources().getColor(R.color.subtext, null));

            // Listeners are removed before check() or clearChecked() runs, so restoring the post's
            // vote state does not fire the toggle listener as if the user had voted; the new
            // listener is added only afterwards.
            voteButtons.clearOnButtonCheckedListeners();
            imageContainer.setVisibility(View.GONE);
            imageContainer.setOnClickListener(null);

            selfpostPreview.setVisibility(View.GONE);
            crosspostPreview.setVisibility(View.GONE);
            imageProgressBar.setVisibility(View.GONE);
            extUrlPreview.setVisibility(View.GONE);
            // Clearing cancels any load still running for the old post, so a late result cannot
            // land in a thumbnail after this post is bound.
            Glide.with(itemView.getContext()).clear(crosspostThumbnail);
            Glide.with(itemView.getContext()).clear(extThumbnail);
            galleryPreview.setVisibility(View.GONE);

            ///////----SAVE BUTTON SETUP----///////////
            if (this.post.isSaved()) {
                saveButton.setImageResource(R.drawable.ic_saved_24dp);
            } else {
                saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
            }
            // A new listener is made on every bind and holds this holder, whose post field was set
            // just above.
            saveButton.setOnClickListener(new PostActionClickListener(this, 1));

            ///////----OVERFLOW BUTTON SETUP----///////////
            overflowButton.setOnClickListener(new ActionClickListener(this, callback, post, 6));

            ///////----UPVOTE/DOWNVOTE SETUP----///////////
            if (post.getLikes() != null) {
                // getLikes() has three states: true checks upvote, false checks downvote, and null
                // clears both.
                if (post.getLikes()) {
                    voteButtons.check(R.id.btn_upvote);
                } else {
                    voteButtons.check(R.id.btn_downvote);
                }
            } else {
                voteButtons.clearChecked();
            }

            voteButtons.addOnButtonCheckedListener(
                    new CompoundToggleListener(2, this));

            // The same transparent-to-card-color gradient as in applyPostTheme, applied again so a
            // themed gradient from the previous post is replaced.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0xFFFFFF, itemView.getContext().getResources().getColor(R.color.cardColor, null)});
            gd.setCornerRadius(0f);
            imageGradient.setBackground(gd);

            ///////----POST AUTHOR, SCORE, TIME AND SUBREDDIT SETUP----///////////
            StyleSpan boldStyleSpan = new StyleSpan(Typeface.BOLD);
            StyleSpan italicStyleSpan = new StyleSpan(Typeface.ITALIC);

            // Example: if the score formats to "42" and the time parts are "5" and "h", fullString
            // is "42 5h ago in r/pics"; the two time parts are joined with no space between them.
            String score = NumberFormatter.format(post.getScore());
            String[] time = DisplayUtils.splitTimeAgo(post.getCreatedUtc(), false);

            final String fullString = score + " " + time[0] + time[1] + " ago" + " in r/" + post.getSubreddit();
            SpannableStringBuilder sb = new SpannableStringBuilder(fullString);

            // The score style covers the score plus the one space after it, ending at
            // score.length() + 1. For "42" that is indices 0 to 3, and the subtitle style takes
            // index 3 to the end, so the two never overlap.
            sb.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.postScore), 0, score.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            sb.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.postSubtitle), score.length() + 1, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold covers the whole string, on top of both appearance spans.
            sb.setSpan(boldStyleSpan, 0, fullString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitleView.setText(sb, TextView.BufferType.SPANNABLE);
            ///////----POST TITLE SETUP----///////////
            titleView.setTextSize(FilterUtils.getTitleSize(itemView.getContext()));

            // The builder copies the spanned title, so the optional bold, italic and visited-color
            // spans added over its full length leave the post's own title unchanged.
            SpannableStringBuilder titleSb = new SpannableStringBuilder(post.getSpannedTitle());
            if (FilterUtils.isBoldTitle(itemView.getContext())) {
                titleSb.setSpan(boldStyleSpan, 0, post.getSpannedTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (FilterUtils.isItalicTitle(itemView.getContext())) {
                titleSb.setSpan(italicStyleSpan, 0, post.getSpannedTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // A visited post's title is drawn in the subtext color, using the span created in the
            // constructor.
            if (post.isVisited()) {
                titleSb.setSpan(subtextColorSpan, 0, post.getSpannedTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            titleView.setText(titleSb, TextView.BufferType.SPANNABLE);

            ///////----POST Original Content SETUP----///////////
            if (post.isOriginalContent()) {
                originalContentView.setVisibility(View.VISIBLE);
            } else {
                originalContentView.setVisibility(View.GONE);
            }
            ///////----POST DOMAIN SETUP----///////////
            urlView.setText(post.isGallery() ? itemView.getContext().getString(R.string.gallery, post.getGalleryItems().size()) : post.getDomain());

            ///////----POST FLAIR SETUP----///////////
            if (post.getFlairText().length() > 0) {
                flairView.setText(post.getFlairText());
                flairView.setVisibility(View.VISIBLE);
            } else {
                flairView.setVisibility(View.GONE);
            }

            ///////----COMMENTS COUNT SETUP----///////////
            commentsView.setText(String.valueOf(post.getNumComments()));

            ///////----UPVOTE RATIO SETUP----///////////
            long percentage = Math.round(post.getUpvoteRatio() * 100.0);
            upvoteRatioView.setText(itemView.getContext().getString(R.string.upvote_ratio, percentage));

            // The group is shown when at least one of the five status chips below will be visible,
            // so an empty group never takes up space.
            if (post.isOver18() || post.isStickied() || post.isSpoiler() || post.isLocked() || post.isArchived()) {
                chipGroup.setVisibility(View.VISIBLE);
            } else {
                chipGroup.setVisibility(View.GONE);
            }

            if (post.isOver18()) {
                nsfwChip.setVisibility(View.VISIBLE);
            } else {
                nsfwChip.setVisibility(View.GONE);
            }

            if (post.isStickied()) {
                pinnedChip.setVisibility(View.VISIBLE);
            } else {
                pinnedChip.setVisibility(View.GONE);
            }

            if (post.isSpoiler()) {
                spoilerChip.setVisibility(View.VISIBLE);
            } else {
                spoilerChip.setVisibility(View.GONE);
            }

            if (post.isLocked()) {
                lockedChip.setVisibility(View.VISIBLE);
            } else {
                lockedChip.setVisibility(View.GONE);
            }

            if (post.isArchived()) {
                archivedChip.setVisibility(View.VISIBLE);
            } else {
                archivedChip.setVisibility(View.GONE);
            }

            authorChip.setText(post.getAuthor());
            // The author chip shares its listener class with the image container, and the two are
            // passed different integer arguments.
            authorChip.setOnClickListener(new CardLinkMediaClickListener(this, post, 2));

            // The chip is hidden for a count of zero or less, and its listener is set only when it
            // is shown; a gone view takes no clicks, so an old listener on a hidden chip cannot
            // fire.
            if (post.getTotalAwards() > 0) {
                awardsChip.setText(String.valueOf(post.getTotalAwards()));
                awardsChip.setVisibility(View.VISIBLE);
                awardsChip.setOnClickListener(new VoteClickListener(this, callback, post));
            } else {
                awardsChip.setVisibility(View.GONE);
            }
            ///////----PREVIEW IMAGE SETUP (POST TYPES 5 & 3, HIDDEN FOR NSFW & SPOILERS)----///////////
            boolean showPreviewImage = (!(post.isOver18() && !prefs.getBoolean("adult_content", false)) && (!post.isSpoiler()));

            // The gradient switch is read from the named preferences file on each bind and
            // defaults to on.
            if (itemView.getContext().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).getBoolean("preference_post_image_gradient", true)) {
                imageGradient.setVisibility(View.VISIBLE);
            } else {
                imageGradient.setVisibility(View.GONE);
            }

            // Types 5 and 3 load their image here, ahead of the per-type branch, which only sets
            // their icon and click listener.
            if (post.getPostType() == 5 || post.getPostType() == 3) {
                if (showPreviewImage) {
                    imageContainer.setVisibility(View.VISIBLE);
                    imageProgressBar.setVisibility(View.VISIBLE);
                    // A preview with a URL is required; without one the container is hidden and
                    // showPreviewImage is cleared, so the post falls through to the link card
                    // below.
                    if (post.getPreview() != null && post.getPreview().getUrl() != null) {
                        String url = post.getPreview().getUrl();

                        // The GIF URL replaces the still URL only when the preference is on and a
                        // GIF URL exists.
                        if (FilterUtils.preferGifUrl(itemView.getContext()) && post.getPreview().getGifUrl() != null) {
                            url = post.getPreview().getGifUrl();
                        }
                        boolean isCroppingEnabled = FilterUtils.isCroppingEnabled(itemView.getContext());

                        // Posts from these two domains are always center-cropped, whatever the
                        // user's cropping setting.
                        if (post.getDomain().contains("youtube.com") || post.getDomain().contains("youtu.be"))
                            isCroppingEnabled = true;

                        if (isCroppingEnabled) {
                            mediaImage.setCropped(true);
                            mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            // Without cropping, the view is given the preview's width and height,
                            // and FIT_XY fills its bounds on both axes, so the image's proportions
                            // depend on the view being sized from those dimensions.
                            mediaImage.setCropped(false);
                            mediaImage.setWidth(post.getPreview().getWidth());
                            mediaImage.setHeight(post.getPreview().getHeight());
                            mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        RequestBuilder req = Glide.with(itemView.getContext()).load(url);
                        // No transition is used, so a recycled card switches straight to the new
                        // image without a cross-fade.
                        req.transition(GenericTransitionOptions.withNoTransition());
                        req.listener(new PlaceholderImageListener(this, 2));
                        req.into(mediaImage);
                    } else {
                        // No preview found or image URL null, Hide the imageview
                        imageContainer.setVisibility(View.GONE);
                        showPreviewImage = false;
                    }
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
            } else {
                imageContainer.setVisibility(View.GONE);
            }

            ///////----POST CONTENT PREVIEW SETUP (LINK, TYPE 1 OR HIDDEN PREVIEW)----///////////
            if (!showPreviewImage || post.getPostType() == 1) {
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_18dp, 0, 0, 0);
                extDomainView.setText(post.getDomain());
                extUrlView.setText(post.getUrl());
                extUrlPreview.setVisibility(View.VISIBLE);

                String url = null;
                // Same thumbnail choice as applyPostTheme: a real thumbnail URL first, then the
                // preview URL, otherwise null.
                if (post.getThumbnail().length() > 0 && !post.getThumbnail().equals("default") && !post.getThumbnail().equals("image") && !post.getThumbnail().equals("self") && !post.getThumbnail().equals("nsfw") && !post.getThumbnail().equals("spoiler")) {
                    url = post.getThumbnail();
                } else if (post.getPreview() != null) {
                    url = post.getPreview().getUrl();
                }
                // Spoilers, and over-18 posts while adult content is off, always get the default
                // icon, even when a thumbnail URL exists.
                if (post.isSpoiler() || (post.isOver18() && !prefs.getBoolean("adult_content", false))) {
                    extThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                } else if (url != null) {
                    // Link thumbnails go through ThumbnailTransformation and fall back to the
                    // broken-image icon when loading fails.
                    RequestBuilder req = Glide.with(itemView.getContext()).load(url);
                    req.transition(GenericTransitionOptions.withNoTransition());
                    ((RequestBuilder) ((RequestBuilder) req.transform(new ThumbnailTransformation())).error(R.drawable.ic_broken_image_24dp)).into(extThumbnail);
                } else {
                    extThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                }

                // The whole link card is clickable through a listener given this holder and the
                // post.
                extUrlPreview.setOnClickListener(new PostContentClickListener(this, post));
            } else if (post.getPostType() == 6) {
                ///////----POST TYPE 6 SETUP (CROSSPOST)----///////////
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_crosspost_18dp, 0, 0, 0);
                crosspostPreview.setVisibility(View.VISIBLE);

                // A null crosspost author gives the generic crosspost title; getCrosspost() itself
                // must be non-null for type 6, or the bind ends in the catch.
                if (post.getCrosspost().getAuthor() != null) {
                    crosspostTitleView.setText(itemView.getContext().getString(R.string.crosspost_from, post.getCrosspost().getAuthor()));
                } else {
                    crosspostTitleView.setText(itemView.getContext().getString(R.string.crosspost));
                }

                // The subtitle shows the created value as given, or the removed string when it is
                // null.
                if (post.getCrosspost().getCreatedUtc() != null) {
                    crosspostSubtitleView.setText(post.getCrosspost().getCreatedUtc());
                } else {
                    crosspostSubtitleView.setText(itemView.getContext().getString(R.string.removed));
                }
                // Thumbnail order: the crosspost's preview image, then the post's thumbnail if it
                // is a real URL, the default icon for a keyword thumbnail, and the crosspost icon
                // when the thumbnail is empty.
                if (post.getCrosspost().getPreviewImage() != null) {
                    RequestBuilder req = Glide.with(itemView.getContext()).load(post.getCrosspost().getPreviewImage().getUrl());
                    req.transition(GenericTransitionOptions.withNoTransition());
                    ((RequestBuilder) ((RequestBuilder) req.transform(new ThumbnailTransformation())).error(R.drawable.ic_broken_image_24dp)).into(crosspostThumbnail);
                } else {
                    if (post.getThumbnail().length() > 0) {
                        if (post.getThumbnail().equals("default") || post.getThumbnail().equals("image") || post.getThumbnail().equals("self") || post.getThumbnail().equals("nsfw") || post.getThumbnail().equals("spoiler")) {
                            crosspostThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                        } else {
                            RequestBuilder req = Glide.with(itemView.getContext()).load(post.getThumbnail());
                            req.transition(GenericTransitionOptions.withNoTransition());
                            ((RequestBuilder) ((RequestBuilder) req.transform(new ThumbnailTransformation())).error(R.drawable.ic_broken_image_24dp)).into(crosspostThumbnail);
                        }
                    } else {
                        crosspostThumbnail.setImageResource(R.drawable.ic_crosspost_24dp);
                    }
                }
                crosspostPreview.setOnClickListener(new LinkUrlClickListener(this, post));
            } else if (post.getPostType() == 2) {
                ///////----POST TYPE 2 SETUP (IMAGE)----///////////
                if (showPreviewImage) {
                    imageContainer.setVisibility(View.VISIBLE);
                    imageProgressBar.setVisibility(View.VISIBLE);
                    // Same URL and cropping choice as types 5 and 3, but without the domain
                    // override.
                    if (post.getPreview() != null && post.getPreview().getUrl() != null) {
                        String url = post.getPreview().getUrl();

                        if (FilterUtils.preferGifUrl(itemView.getContext())) {
                            String gifUrl = post.getPreview().getGifUrl();
                            if (gifUrl != null) {
                                url = gifUrl;
                            }
                        }

                        if (FilterUtils.isCroppingEnabled(itemView.getContext())) {
                            mediaImage.setCropped(true);
                            mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        } else {
                            mediaImage.setCropped(false);
                            mediaImage.setWidth(post.getPreview().getWidth());
                            mediaImage.setHeight(post.getPreview().getHeight());
                            mediaImage.setScaleType(ImageView.ScaleType.FIT_XY);
                        }

                        RequestBuilder req = Glide.with(itemView.getContext()).load(url);
                        req.transition(GenericTransitionOptions.withNoTransition());
                        req.listener(new PlaceholderImageListener(this, 0));
                        req.into(mediaImage);
                    } else {
                        // No preview available, load the post URL itself
                        mediaImage.setCropped(true);
                        // With no preview there are no dimensions to size the view from, so the
                        // post URL itself is loaded and always center-cropped.
                        mediaImage.setScaleType(ImageView.ScaleType.CENTER_CROP);

                        RequestBuilder req = Glide.with(itemView.getContext()).load(post.getUrl());
                        req.transition(GenericTransitionOptions.withNoTransition());
                        req.listener(new PlaceholderImageListener(this, 1));
                        req.into(mediaImage);
                    }
                } else {
                    imageContainer.setVisibility(View.GONE);
                }
                // The click listener is set even when the image is hidden, but a gone container
                // takes no clicks.
                imageContainer.setOnClickListener(new CardLinkMediaClickListener(this, post, 0));
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp, 0, 0, 0);
            } else if (post.getPostType() == 5) {
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp, 0, 0, 0);
                // Types 5 and 3 only set their icon and click target here; their image was already
                // handled before this branch.
                imageContainer.setOnClickListener(new RedditVideoClickListener(this, post));
            } else if (post.getPostType() == 3) {
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp, 0, 0, 0);
                imageContainer.setOnClickListener(new CardLinkMediaClickListener(this, post, 1));
            } else if (post.getPostType() == 7) {
                ///////----POST TYPE 7 SETUP (GALLERY)----///////////
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp, 0, 0, 0);
                galleryPreview.setVisibility(View.VISIBLE);

                // Children from the previous post are removed first, because the container is
                // reused.
                galleryContainer.removeAllViews();
                if (post.getGalleryItems() != null && !post.getGalleryItems().isEmpty()) {
                    // The layout choice counts all items, including ones skipped below. More than
                    // three items are spread evenly; otherwise they are packed to the start.
                    if (post.getGalleryItems().size() > 3) {
                        galleryContainer.setJustifyContent(JustifyContent.SPACE_EVENLY);
                    } else {
                        galleryContainer.setJustifyContent(JustifyContent.FLEX_START);
                    }
                    Iterator<Link.Gallery> iterator = post.getGalleryItems().iterator();
                    int i = 0;
                    while (iterator.hasNext()) {
                        Link.Gallery galleryItem = iterator.next();
                        // Only items of type 0 or 1 get a view, and i counts added views only, so
                        // the index given to GalleryClickListener is the position among the shown
                        // items. Example: item types 0, 2, 1 give views for the first item with
                        // index 0 and the third item with index 1.
                        if (!(galleryItem.getType() == 0 || galleryItem.getType() == 1))
                            continue;
                        // Inflated with a null parent, so the item root's layout attributes are
                        // not applied and addView supplies default layout params.
                        final View v = LayoutInflater.from(itemView.getContext()).inflate(R.layout.widget_reddit_gallery_item, null);
                        final ImageView imageView = v.findViewById(R.id.image_view);

                        RequestBuilder req = Glide.with(v.getContext()).load(galleryItem.getUrl());
                        req.transition(GenericTransitionOptions.withNoTransition());
                        ((RequestBuilder) ((RequestBuilder) req.transform(new ThumbnailTransformation())).error(R.drawable.ic_broken_image_24dp)).into(imageView);

                        v.setOnClickListener(new GalleryClickListener(this, post, i, 1));
                        galleryContainer.addView(v);
                        i++;
                    }
                }
            } else if (post.getPostType() == 4) {
                ///////----POST TYPE 4 SETUP (SELF POST)----///////////
                selftextView.setTextSize(FilterUtils.getSelftextSize(itemView.getContext()));
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_self_post_18dp, 0, 0, 0);

                // Empty self text hides the preview; a null self text would throw and end the
                // bind.
                if (post.getSelfText().length() > 0) {

                    // A new renderer and image-loading pipeline is built on every bind of a self
                    // post, adding the plugins and transforms in this order before build().
                    SpanRenderer spanRenderer = SpanRenderer.create();
                    spanRenderer.addPlugin(new MarkdownQuotePlugin(1));

                    ImageRequestBuilder requestBuilder = ImageLoader.with(itemView.getContext());
                    requestBuilder.add(MarkdownTextViewPlugin.create(itemView.getContext()));
                    requestBuilder.add(BitmapTransform.create());
                    requestBuilder.add(spanRenderer);
                    requestBuilder.add(new BlurTransform(1));
                    requestBuilder.add(new CenterCropTransform());
                    requestBuilder.add(new CircleCropTransform());
                    requestBuilder.add(new GrayscaleTransform());
                    requestBuilder.add(new ColorFilterTransform());
                    requestBuilder.add(new BlurTransform(0));
                    requestBuilder.add(ImageDecodeOptions.create());
                    Object cacheInstance = ImageDiskCache.instance;
                    itemView.getContext();
                    requestBuilder.add(new ImageDiskCache());

                    // The Glide request manager comes from the card's context and is passed into
                    // the image styler.
                    RequestManager requestManager = Glide.with(itemView.getContext());
                    requestBuilder.add(ViewStyler.createImageStyler(new EventDispatcher(21, requestManager)));
                    requestBuilder.add(new ViewStyler(9, this));

                    ImageLoader imageLoader = requestBuilder.build();

                    // Selectable mode loads the full text across multiple lines. Otherwise the
                    // shortened text is loaded, a tap goes to the post action listener, and
                    // TextSelectionHelper is attached to the content view and the text view.
                    if (textSelectable) {
                        selftextView.setTextIsSelectable(true);
                        selftextView.setSingleLine(false);
                        imageLoader.load(selftextView, post.getSelfText());
                    } else {
                        imageLoader.load(selftextView, post.getShortSelfText());
                        selftextView.setOnClickListener(new PostActionClickListener(this, 0));
                        TextSelectionHelper.attach(contentView, selftextView);
                    }
                    selfpostPreview.setVisibility(View.VISIBLE);
                } else {
                    // The user hasn't entered any text in this Self type post, So no need to show it
                    selfpostPreview.setVisibility(View.GONE);
                }
            }

            // Runs last so that, when the theme preference is on, it can replace the card color
            // and gradient set at the top of this method.
            applyPostTheme(itemView.getContext(), post);

        } catch (Exception e) {
            // An exception anywhere above is printed and the rest of the try block is skipped, so
            // the card can be left half-bound; the listeners after the catch are still set.
            e.printStackTrace();
        }

        // Set outside the try so tapping and long-pressing still work after a failed bind; the
        // item and the image container each get a long-click listener with a different integer
        // argument.
        itemView.setOnClickListener(new VoteClickListener(this, post, callback));
        itemView.setOnLongClickListener(new LinkLongClickListener(callback, post, 0));
        imageContainer.setOnLongClickListener(new LinkLongClickListener(callback, post, 1));
    }
}
