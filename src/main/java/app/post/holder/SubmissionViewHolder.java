/*
 * Binds one Reddit submission (a Link) into a recycled list row. The constructor looks up every
 * child view once. bind then resets the row and fills the subtitle, title, badges, chips and
 * thumbnail, plus a preview chosen by getPostType. bind stores the Link and ActionBinder in public
 * fields, and most listeners it creates are constructed with the holder itself. Because rows are
 * reused, bind runs for each new Link and first undoes the visibility, listeners and image loads
 * left by the previous one. An exception during binding is printed and swallowed, and the
 * row-level click and long-click listeners are still attached afterwards.
 */
package app.post.holder;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GenericTransitionOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.widget.RedditGalleryPreview;

import app.actions.ActionClickListener;
import app.actions.ViewStyler;
import markdown.ImageDiskCache;
import callbacks.ActionBinder;
import markdown.ColorFilterTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import app.ui.handlers.EventDispatcher;
import links.LinkTextHelper;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import numbers.NumberFormatter;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import preferences.PreferenceKeys;
import recycler.RecyclerHolder;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import app.util.FilterUtils;
import markdown.SpanRenderer;
import markdown.MarkdownTextViewPlugin;
import app.callbacks.DisplayUtils;

/**
 * Represents a single subreddit submission item
 */
public final class SubmissionViewHolder extends RecyclerHolder {

    // when set, the full self-text is rendered and made selectable
    public boolean textSelectable = false;
    /**
     * Built once in the constructor and reused on every bind to recolor the titles of visited
     * links.
     */
    public final ForegroundColorSpan subtextColorSpan;
    /**
     * Reassigned at the start of every bind together with listener, so they always refer to the
     * row's current content.
     */
    public Link link;
    public ActionBinder listener;
    /**
     * Read in bind for the "adult_content" flag, which decides whether thumbnails of over-18 posts
     * may be loaded.
     */
    public final SharedPreferences prefs;
    /**
     * Shown only when at least one of the over-18, stickied, spoiler, locked or archived flags is
     * set on the link.
     */
    public final ChipGroup chipGroup;
    public final Chip authorChip;
    public final Chip awardsChip;
    public final Chip nsfwChip;
    public final Chip pinnedChip;
    public final Chip spoilerChip;
    public final Chip lockedChip;
    public final Chip archivedChip;
    public final TextView titleView;
    public final TextView subtitleView;
    public final TextView originalContentView;
    public final TextView urlView;
    public final TextView flairView;
    public final TextView commentsView;
    public final TextView upvoteRatioView;
    public final TextView selftextView;
    public final TextView crosspostTitleView;
    public final TextView crosspostSubtitleView;
    public final ImageView thumbnailView;
    public final ImageView crosspostThumbnailView;
    public final RedditGalleryPreview galleryPreview;
    public final View thumbnailBox;
    public final View selfPostContainer;
    public final View crosspostContainer;
    public final ImageButton saveButton;
    public final ImageButton overflowButton;

    /**
     * Resolves every child view once per holder so that bind only updates them. A missing id
     * leaves that final field null.
     */
    public SubmissionViewHolder(View itemView) {
        super(itemView);
        prefs = PreferenceKeys.getPreferences(itemView.getContext());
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
        thumbnailView = itemView.findViewById(R.id.thumbnail);
        crosspostThumbnailView = itemView.findViewById(R.id.crosspost_thumbnail);
        galleryPreview = itemView.findViewById(R.id.reddit_gallery_preview);
        thumbnailBox = itemView.findViewById(R.id.thumbnail_box);
        selfPostContainer = itemView.findViewById(R.id.content_preview_selfpost);
        crosspostContainer = itemView.findViewById(R.id.content_preview_crosspost);
        saveButton = itemView.findViewById(R.id.btn_save);
        overflowButton = itemView.findViewById(R.id.btn_overflow);

        // Passing a null theme to getColor resolves the color from resources alone, without theme
        // attributes.
        subtextColorSpan = new ForegroundColorSpan(itemView.getResources().getColor(R.color.subtext, null));
    }

    /**
     * Fills the row in a fixed order: reset, save and overflow buttons, subtitle, title, badges
     * and chips, thumbnail, then the branch picked by getPostType. The reset steps must come first
     * because the holder may still show an earlier link's views, listeners and pending image
     * loads.
     */
    public final void bind(Link link, ActionBinder listener) {
        try {
            this.link = link;
            this.listener = listener;
            // Hiding both preview containers and restoring the thumbnail box gives every post type
            // the same starting state. Only the branch for the current type turns its own parts
            // back on.
            selfPostContainer.setVisibility(View.GONE);
            crosspostContainer.setVisibility(View.GONE);
            thumbnailBox.setVisibility(View.VISIBLE);
            thumbnailBox.setOnClickListener(null);
            thumbnailBox.setOnLongClickListener(null);
            thumbnailView.setVisibility(View.VISIBLE);
            // Clearing cancels any Glide load started for the previous link, so a late image
            // cannot land in this row after it is rebound.
            Glide.with(itemView.getContext()).clear(thumbnailView);
            Glide.with(itemView.getContext()).clear(crosspostThumbnailView);
            thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
            galleryPreview.setVisibility(View.GONE);
            // Drops the previous link's gallery thumbnails. The gallery branch adds up to three
            // new ones.
            galleryPreview.removeAllViews();

            // The same bold span object is used for the whole subtitle and, when enabled, for the
            // title.
            final StyleSpan bs = new StyleSpan(Typeface.BOLD);
            final StyleSpan is = new StyleSpan(Typeface.ITALIC);
            // set the from/time subtitle
            final String score = NumberFormatter.format(link.getScore());

            if (this.link.isSaved()) {
                saveButton.setImageResource(R.drawable.ic_saved_24dp);
            } else {
                saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
            }
            // The save icon reflects isSaved at bind time. Clicks go to a LinkActionClickListener
            // built with this holder and code 1.
            saveButton.setOnClickListener(new LinkActionClickListener(this, 1));
            // Unlike the save listener, the overflow listener is also given the ActionBinder and
            // the Link directly.
            overflowButton.setOnClickListener(new ActionClickListener(this, listener, link, 8));

            final String[] dateElements = DisplayUtils.formatTimeAgo(link.getCreatedUtc(), false);
            // Example: with score "42", formatTimeAgo returning {"5", "h"} and subreddit
            // "example", the text is "42 5h ago in r/example".
            final StringBuilder sb = new StringBuilder()
                    .append(score).append(" ")
                    .append(dateElements[0])
                    .append(dateElements[1])
                    .append(" ago")
                    .append(" in r/")
                    .append(link.getSubreddit());

            SpannableStringBuilder subtitle = new SpannableStringBuilder(sb);
            // The score span ends at score.length() + 1 so it includes the trailing space. With
            // "42" it covers 0..3 and the subtitle style covers 3 to the end, so the two spans
            // meet without a gap.
            subtitle.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.postScore), 0, score.length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            subtitle.setSpan(new TextAppearanceSpan(itemView.getContext(), R.style.postSubtitle), score.length() + 1, subtitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold spans the whole text on top of both appearance spans. sb and subtitle have
            // equal length here.
            subtitle.setSpan(bs, 0, sb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            subtitleView.setText(subtitle, TextView.BufferType.SPANNABLE);
            if (link.getLikes() == null) {
                // null likes means no vote has been cast yet on the link
                subtitleView.setCompoundDrawables(null, null, null, null);
            } else if (link.getLikes()) {
                // true likes means the user has up voted the link
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_upvoted_24dp, 0, 0, 0);
            } else {
                // false likes means the user has down voted the link
                subtitleView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_downvoted_24dp, 0, 0, 0);
            }

            // set the title
            titleView.setTextSize(FilterUtils.getTitleTextSize(itemView.getContext()));

            // Copying the spanned title keeps its existing spans. Bold, italic and the visited
            // color are then layered on top across the full title length.
            SpannableStringBuilder spannable = new SpannableStringBuilder(link.getSpannedTitle());
            if (FilterUtils.isBoldEnabled(itemView.getContext()))
                spannable.setSpan(bs, 0, link.getSpannedTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            if (FilterUtils.isItalicEnabled(itemView.getContext()))
                spannable.setSpan(is, 0, link.getSpannedTitle().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Visited titles get the shared subtextColorSpan, which greys the whole title.
            if (link.isVisited())
                spannable.setSpan(
                        subtextColorSpan,
                        0,
                        link.getSpannedTitle().length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                );

            titleView.setText(spannable, TextView.BufferType.SPANNABLE);

            // set original content badge if needed
            if (link.isOriginalContent()) {
                originalContentView.setVisibility(View.VISIBLE);
            } else {
                originalContentView.setVisibility(View.GONE);
            }

            // set the url
            if (link.isGallery()) {
                // Gallery posts show an item count, formatted through the gallery string resource,
                // instead of a domain.
                urlView.setText(itemView.getContext().getString(R.string.gallery, link.getGalleryItems().size()));
            } else {
                urlView.setText(link.getDomain());
            }

            // set the flair
            if (link.getFlairText().length() > 0) {
                flairView.setText(link.getFlairText());
                flairView.setVisibility(View.VISIBLE);
            } else {
                flairView.setVisibility(View.GONE);
            }

            // set the number of comments
            commentsView.setText(String.valueOf(link.getNumComments()));
            // set upvote ratio
            long upvoteRatio = Math.round(link.getUpvoteRatio() * 100.0);
            // Example: an upvote ratio of 0.876 becomes 87.6, rounds to 88, and is passed as the
            // argument of the upvote_ratio string.
            upvoteRatioView.setText(itemView.getContext().getString(R.string.upvote_ratio, upvoteRatio));

            // The group's visibility is decided from the same five flags that control the
            // individual chips below, so it is hidden when none of them applies.
            if (link.isOver18() || link.isStickied() || link.isSpoiler() || link.isLocked() || link.isArchived()) {
                chipGroup.setVisibility(View.VISIBLE);
            } else {
                chipGroup.setVisibility(View.GONE);
            }

            if (link.isOver18()) {
                nsfwChip.setVisibility(View.VISIBLE);
            } else {
                nsfwChip.setVisibility(View.GONE);
            }

            if (link.isStickied()) {
                pinnedChip.setVisibility(View.VISIBLE);
            } else {
                pinnedChip.setVisibility(View.GONE);
            }

            if (link.isSpoiler()) {
                spoilerChip.setVisibility(View.VISIBLE);
            } else {
                spoilerChip.setVisibility(View.GONE);
            }

            if (link.isLocked()) {
                lockedChip.setVisibility(View.VISIBLE);
            } else {
                lockedChip.setVisibility(View.GONE);
            }

            if (link.isArchived()) {
                archivedChip.setVisibility(View.VISIBLE);
            } else {
                archivedChip.setVisibility(View.GONE);
            }

            // set author chip
            authorChip.setText(link.getAuthor());
            // The author chip always gets its text and a LinkMediaClickListener with code 2,
            // whatever the flags above.
            authorChip.setOnClickListener(new LinkMediaClickListener(this, link, 2));

            // set awards chip
            if (link.getTotalAwards() > 0) {
                awardsChip.setText(String.valueOf(link.getTotalAwards()));
                awardsChip.setVisibility(View.VISIBLE);
                awardsChip.setOnClickListener(new LinkVoteClickListener(this, listener, link, 1));
            } else {
                awardsChip.setVisibility(View.GONE);
            }

            // set the thumbnail
            boolean canShowThumbnail = (!link.isOver18() || prefs.getBoolean("adult_content", false));
            // Example: an over-18 post loads a thumbnail only when adult_content is true. A post
            // flagged as spoiler never does, whatever the preference.
            canShowThumbnail = canShowThumbnail && !link.isSpoiler();
            // Types 4 and 6 and gallery links keep the placeholder here. Types 4 and 6 hide the
            // thumbnail box later in bind, and type 7 swaps in the gallery preview.
            if (link.getPostType() == 4 || link.getPostType() == 6 || link.isGallery()) {
                // self-text post, crossposts and galleries do not show a thumbnail by default
                thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
            } else if (canShowThumbnail) {
                // The thumbnail value is loaded as an image only when it is non-empty and none of
                // the placeholder words checked here. Otherwise the preview URL is tried next.
                if (link.getThumbnail().length() > 0 && !link.getThumbnail().equals("default") && !link.getThumbnail().equals("image") && !link.getThumbnail().equals("self") && !link.getThumbnail().equals("nsfw")) {
                    if (link.getThumbnail().equals("spoiler")) {
                        thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                    } else {
                        // withNoTransition shows the image without animation. CenterCrop scales
                        // and crops it to fill the view, and the broken-image drawable replaces a
                        // failed load.
                        Glide.with(itemView.getContext())
                                .load(link.getThumbnail())
                                .transition(GenericTransitionOptions.withNoTransition())
                                .transform(new CenterCrop())
                                .error(R.drawable.ic_broken_image_24dp)
                                .into(thumbnailView);
                    }
                } else if (link.getPreview() != null && link.getPreview().getUrl() != null) {
                    // Fallback when the thumbnail is empty or a placeholder word: the link's
                    // preview image, if it has one with a URL.
                    String url = link.getPreview().getUrl();
                    Glide.with(itemView.getContext())
                            .load(url)
                            .transition(GenericTransitionOptions.withNoTransition())
                            .transform(new CenterCrop())
                            .error(R.drawable.ic_broken_image_24dp)
                            .into(thumbnailView);
                } else {
                    thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                }
            } else {
                // nsfw thumbnails are hidden unless adult content is enabled, spoiler thumbnails always
                thumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
            }

            // set the type of link
            if (link.getPostType() == 6) {
                // For type 6 the crosspost container takes the place of the thumbnail box.
                thumbnailBox.setVisibility(View.GONE);
                // crosspost
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_crosspost_18dp, 0, 0, 0);
                crosspostContainer.setVisibility(View.VISIBLE);
                // set crosspost title
                if (link.getCrosspost().getAuthor() != null) {
                    crosspostTitleView.setText(itemView.getContext().getString(R.string.crosspost_from, link.getCrosspost().getAuthor()));
                } else {
                    crosspostTitleView.setText(itemView.getContext().getString(R.string.crosspost));
                }
                // set crosspost subtitle
                if (link.getCrosspost().getCreatedUtc() != null) {
                    crosspostSubtitleView.setText(link.getCrosspost().getCreatedUtc());
                } else {
                    crosspostSubtitleView.setText(itemView.getContext().getString(R.string.removed));
                }
                // set the crosspost thumbnail
                final Link.Preview preview = link.getCrosspost().getPreview();
                // Source order for the crosspost image: the crosspost's own preview first, then
                // the outer link's thumbnail unless it is a placeholder word, then the crosspost
                // icon when the thumbnail is empty.
                if (preview != null) {
                    Glide.with(itemView.getContext())
                            .load(link.getCrosspost().getPreview().getUrl())
                            .transition(GenericTransitionOptions.withNoTransition())
                            .transform(new CenterCrop())
                            .error(R.drawable.ic_broken_image_24dp)
                            .into(crosspostThumbnailView);
                } else if (link.getThumbnail().length() > 0) {
                    if (link.getThumbnail().equals("default") || link.getThumbnail().equals("image") || link.getThumbnail().equals("self") || link.getThumbnail().equals("nsfw") || link.getThumbnail().equals("spoiler")) {
                        crosspostThumbnailView.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                    } else {
                        Glide.with(itemView.getContext())
                                .load(link.getThumbnail())
                                .transition(GenericTransitionOptions.withNoTransition())
                                .transform(new CenterCrop())
                                .error(R.drawable.ic_broken_image_24dp)
                                .into(crosspostThumbnailView);
                    }
                } else {
                    // no thumbnail or preview image is set for this crosspost
                    // let's use the default crosspost icon
                    crosspostThumbnailView.setImageResource(R.drawable.ic_crosspost_24dp);
                }

                // add the view listener to the crosspost view
                crosspostContainer.setOnClickListener(new LinkBrowseClickListener(this, link));
                thumbnailBox.setOnClickListener(new LinkVoteClickListener(this, listener, link, 2));
            } else if (link.getPostType() == 1) {
                // link
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_18dp, 0, 0, 0);
                // Types 1, 2, 3 and 5 keep the thumbnail box visible and differ in the url icon
                // and the listeners attached to it. Types 2 and 5 also get a long-click listener
                // with codes 0 and 1.
                thumbnailBox.setOnClickListener(new LinkMediaClickListener(this, link, 3));
            } else if (link.getPostType() == 2) {
                // image
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp, 0, 0, 0);
                thumbnailBox.setOnClickListener(new LinkMediaClickListener(this, link, 4));
                thumbnailBox.setOnLongClickListener(new PostLongClickListener(listener, link, 0));
            } else if (link.getPostType() == 5) {
                // video
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp, 0, 0, 0);
                thumbnailBox.setOnClickListener(new MediaClickListener(this, link));
                thumbnailBox.setOnLongClickListener(new PostLongClickListener(listener, link, 1));
            } else if (link.getPostType() == 3) {
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp, 0, 0, 0);
                thumbnailBox.setOnClickListener(new LinkMediaClickListener(this, link, 0));
            } else if (link.getPostType() == 7) {
                // Reddit gallery
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp, 0, 0, 0);
                // The gallery preview takes the thumbnail's place inside the still-visible
                // thumbnail box.
                thumbnailView.setVisibility(View.GONE);
                galleryPreview.setVisibility(View.VISIBLE);
                if (link.getGalleryItems() != null && !link.getGalleryItems().isEmpty()) {
                    // show at most three gallery items of type 0 or 1
                    int thumbnailsLeft = 3;
                    // Example: item types [0, 2, 1, 0, 1] add the first, third and fourth items.
                    // The loop still visits the rest but adds nothing once the counter reaches
                    // zero.
                    for (Link.Gallery item : link.getGalleryItems()) {
                        if (item.getType() == 0 || item.getType() == 1) {
                            if (thumbnailsLeft > 0) {
                                galleryPreview.addGalleryThumbnail(item);
                                thumbnailsLeft--;
                            }
                        }
                    }
                    // Flipping starts only for a non-empty list. A null or empty list leaves the
                    // preview visible with no children.
                    galleryPreview.startFlipping();
                }
                thumbnailBox.setOnClickListener(new LinkMediaClickListener(this, link, 1));
            } else if (link.getPostType() == 4) {
                selftextView.setTextSize(FilterUtils.getSelfTextSize(itemView.getContext()));
                // self-text post
                urlView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_self_post_18dp, 0, 0, 0);
                thumbnailBox.setVisibility(View.GONE);

                // Empty self text hides the preview container. Since the thumbnail box is hidden
                // too, such a post shows no preview at all.
                if (link.getSelfText().length() > 0) {
                    // A new renderer and image loader are assembled on every bind that shows self
                    // text, with the plugins and transforms added in the order below. The built
                    // loader's render call then writes the text into selftextView.
                    SpanRenderer spanRenderer = SpanRenderer.create();
                    spanRenderer.addPlugin(new MarkdownQuotePlugin(1));
                    ImageRequestBuilder selftextImageRequestBuilder = ImageLoader.with(itemView.getContext());
                    selftextImageRequestBuilder.add(MarkdownTextViewPlugin.create(itemView.getContext()));
                    selftextImageRequestBuilder.add(BitmapTransform.create());
                    selftextImageRequestBuilder.add(spanRenderer);
                    selftextImageRequestBuilder.add(new BlurTransform(1));
                    selftextImageRequestBuilder.add(new CenterCropTransform());
                    selftextImageRequestBuilder.add(new CircleCropTransform());
                    selftextImageRequestBuilder.add(new GrayscaleTransform());
                    selftextImageRequestBuilder.add(new ColorFilterTransform());
                    selftextImageRequestBuilder.add(new BlurTransform(0));
                    selftextImageRequestBuilder.add(ImageDecodeOptions.create());
                    selftextImageRequestBuilder.add(new ImageDiskCache());
                    selftextImageRequestBuilder.add(ViewStyler.createImageStyler(new EventDispatcher(21, Glide.with(itemView.getContext()))));
                    // This ViewStyler is handed the holder itself, which ties the loader to the
                    // current row.
                    selftextImageRequestBuilder.add(new ViewStyler(11, this));

                    ImageLoader loader = selftextImageRequestBuilder.build();

                    // full selectable self-text, or the short version otherwise
                    if (textSelectable) {
                        // make the self text post selectable
                        selftextView.setTextIsSelectable(true);
                        // setSingleLine(false) lets the full self text wrap across lines.
                        selftextView.setSingleLine(false);
                        loader.render(selftextView, link.getSelfText());
                    } else {
                        // The list shows the short self text. Tapping it goes to a
                        // LinkActionClickListener with code 0, and LinkTextHelper.apply is run on
                        // the item view and the text view.
                        loader.render(selftextView, link.getShortSelfText());
                        selftextView.setOnClickListener(new LinkActionClickListener(this, 0));
                        LinkTextHelper.apply(itemView, selftextView);
                    }

                    selfPostContainer.setVisibility(View.VISIBLE);
                } else {
                    selfPostContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            // Binding stops at the failing step, and the row keeps whatever was set before it. The
            // listeners below are still attached.
            ex.printStackTrace();
        }

        // Placed outside the try so that the row stays clickable and long-clickable even when
        // binding throws. This uses the three-argument LinkVoteClickListener constructor, unlike
        // the crosspost thumbnail's.
        itemView.setOnClickListener(new LinkVoteClickListener(this, link, listener));

        itemView.setOnLongClickListener(new PostLongClickListener(listener, link, 2));
    }
}
