/*
 * Binds one feed post (a Link) into a card-style list item. The constructor looks up every view
 * once, and bindPost fills them for whichever post the recycled holder is showing. bindPost first
 * resets colors, listeners and visibility left over from the previous post. It then fills the
 * score, title, meta line and flag chips, picks one content preview from the post type and the
 * showPreview flag, and finally calls applyPostTheme for the footer. The holder keeps the current
 * post and listener, the textSelectable flag, the preferences and one reusable subtext span across
 * calls; when theming is off, applyPostTheme leaves the footer as bindPost reset it.
 */
package app.post.holder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.GenericTransitionOptions;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.widget.AspectRatioImageView;

import app.actions.ActionClickListener;
import app.actions.CompoundToggleListener;
import app.actions.GalleryClickListener;
import app.actions.ScrollToTopLongClickListener;
import app.actions.ViewStyler;
import callbacks.ActionBinder;
import app.callbacks.DisplayUtils;
import base.AccessibilityDialogHolder;
import app.format.NumberFormatter;
import app.image.ThumbnailTransformation;
import recycler.RecyclerHolder;
import preferences.PreferenceKeys;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.ImageDiskCache;
import markdown.ColorFilterTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import selection.TextSelectionHelper;
import markdown.SpanRenderer;
import markdown.MarkdownTextViewPlugin;
import app.util.FilterUtils;
import app.ui.DrawableTarget;
import app.ui.handlers.EventDispatcher;

/**
 * RecyclerHolder for one post card. All view references are final and resolved once, so each bind
 * has to overwrite any view state it touches or the previous post's state stays visible.
 */
public class PostViewHolder2 extends RecyclerHolder
{

    /**
     * Default preferences from PreferenceKeys. In this class they are read only for the
     * adult_content flag; the theming and gradient flags are read from a named preferences file
     * through the context instead.
     */
    public final SharedPreferences prefs;


    /**
     * Read only by the self-post branch of bindPost. When true, the full self text is rendered
     * selectable and multi-line; otherwise the short text is rendered with a click listener. Set
     * it before calling bindPost, because a later change has no effect until the next bind.
     */
    public boolean textSelectable = false;

    public final View contentView;
    public final View cardView;
    public final View cardFooter;
    public final TextView score;
    public final TextView title;
    public final TextView comments;
    public final TextView upvoteRatio;
    public final TextView time;
    public final TextView url;
    public final TextView selftext;
    public final TextView crosspostTitle;
    public final TextView crosspostSubtitle;
    public final TextView extDomain;
    public final TextView extUrl;
    /** The external-link card's title line (its domain). */
    public final TextView extTitle;
    public final AspectRatioImageView image;
    public final ImageView crosspostThumbnail;
    public final ImageView extThumbnail;
    public final ProgressBar imageProgressBar;
    public final View selfPostPreview;
    public final MaterialCardView crosspostCard;
    public final MaterialCardView extUrlCard;
    public final ImageButton saveButton;
    public final ImageButton overflowButton;
    public final MaterialButtonToggleGroup voteButtons;
    public final ChipGroup chipGroup;
    public final Chip chipNsfw;
    public final Chip chipSpoiler;
    public final Chip chipPinned;
    public final Chip chipLocked;
    public final Chip chipArchived;
    public final Chip chipAuthor;
    public final Chip chipAwards;
    public final Chip chipFlair;
    /**
     * Created once per holder with the subtext color and reused on every bind to gray the
     * subreddit suffix, or the whole title of a visited post.
     */
    public final ForegroundColorSpan subtextSpan;
    public final View imageContainer;
    public final View galleryPreview;
    public final FlexboxLayout galleryContainer;
    public final View imageGradient;
    /** Shown under the preview image until it has loaded. */
    public final View placeholderImage;

    /**
     * Post last passed to bindPost, replaced on each bind; null until the first bind.
     */
    public Link post;
    /**
     * Action callback last passed to bindPost, replaced on each bind together with post.
     */
    public ActionBinder listener;


    /*
     * looks up all views of the post item; they are populated in bindPost
     */
    @SuppressLint("UseCompatLoadingForColorStateLists")
    public PostViewHolder2(final View view)
    {
        super(view);
        // Preferences are fetched once per holder from the view's context and reused by every
        // bind.
        this.prefs = PreferenceKeys.getPreferences(view.getContext());

        contentView = view.findViewById(R.id.content_view);
        cardView = view.findViewById(R.id.card_view);
        cardFooter = view.findViewById(R.id.card_footer);

        // post chips
        chipGroup = view.findViewById(R.id.chip_group);
        chipAuthor = view.findViewById(R.id.chip_author);
        chipAwards = view.findViewById(R.id.chip_awards);
        chipFlair = view.findViewById(R.id.chip_flair);
        chipNsfw = view.findViewById(R.id.chip_nsfw);
        chipPinned = view.findViewById(R.id.chip_pinned);
        chipSpoiler = view.findViewById(R.id.chip_spoiler);
        chipLocked = view.findViewById(R.id.chip_locked);
        chipArchived = view.findViewById(R.id.chip_archived);

        // post content
        title = view.findViewById(R.id.title);

        // post actions
        score = view.findViewById(R.id.score);
        url = view.findViewById(R.id.url);
        comments = view.findViewById(R.id.comments);
        upvoteRatio = view.findViewById(R.id.upvote_ratio);
        time = view.findViewById(R.id.time);

        // content previews
        selftext = view.findViewById(R.id.selftext);
        crosspostTitle = view.findViewById(R.id.crosspost_title);
        crosspostSubtitle = view.findViewById(R.id.crosspost_subtitle);
        extDomain = view.findViewById(R.id.ext_domain);
        extUrl = view.findViewById(R.id.ext_url);
        // extTitle is not a separate view: it refers to the same TextView as extDomain, so text
        // set through either one appears in the same place.
        extTitle = extDomain;
        imageProgressBar = view.findViewById(R.id.image_progress_bar);
        image = view.findViewById(R.id.image);
        crosspostThumbnail = view.findViewById(R.id.crosspost_thumbnail);
        extThumbnail = view.findViewById(R.id.ext_thumbnail);

        imageContainer = view.findViewById(R.id.image_container);
        imageGradient = view.findViewById(R.id.image_gradient);
        placeholderImage = view.findViewById(R.id.placeholder_image);
        selfPostPreview = view.findViewById(R.id.content_preview_selfpost);
        crosspostCard = view.findViewById(R.id.content_preview_crosspost);
        extUrlCard = view.findViewById(R.id.content_preview_ext_url);
        galleryPreview = view.findViewById(R.id.content_preview_reddit_gallery);
        galleryContainer = view.findViewById(R.id.reddit_gallery_container);

        // vote buttons
        voteButtons = view.findViewById(R.id.vote_buttons);
        MaterialButton upvoteButton = view.findViewById(R.id.btn_upvote);
        MaterialButton downvoteButton = view.findViewById(R.id.btn_downvote);
        saveButton = view.findViewById(R.id.btn_save);
        overflowButton = view.findViewById(R.id.btn_overflow);

        Animation cornerDown = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_up);
        Animation cornerUp = AnimationUtils.loadAnimation(view.getContext(), R.anim.scale_down);

        // The color is resolved once here with no theme; bindPost reuses this span instead of
        // resolving the color per bind.
        subtextSpan = new ForegroundColorSpan(view.getResources().getColor(R.color.subtext, null));
    }

    // colors the card footer after the post image when post theming is enabled
    public final void applyPostTheme(final Context context,
                                     final Link link)
    {
        // The theming flag comes from the named preferences file and defaults to true, so a
        // missing key counts as enabled. When it is false the method does nothing, and the footer
        // keeps the default color bindPost set.
        if (context.getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE)
                   .getBoolean("preference_post_theme", true))
        {
            // Any exception, for example a null thumbnail string on the link, is printed and the
            // footer keeps its current color.
            try
            {
                // The image is suppressed only for over-18 posts while adult_content is off
                // (default off). Unlike showPreview in bindPost, spoilers are not excluded here.
                boolean shouldShowImage = !(link.over18 && !prefs.getBoolean("adult_content", false));
                String image = null;

                // A thumbnail counts only if it is non-empty and not one of the keywords default,
                // image, self, nsfw or spoiler; otherwise the preview URL is the fallback.
                // Example: thumbnail "self" with a preview present picks the preview URL, and with
                // no preview the image stays null.
                if (link.thumbnail.length() > 0 && !link.thumbnail.equals("default")
                        && !link.thumbnail.equals("image") && !link.thumbnail
                                                                   .equals("self") && !link
                        .thumbnail.equals("nsfw") && !link.thumbnail.equals("spoiler"))
                {
                    image = link.thumbnail;
                } else if (link.preview != null)
                {
                    image = link.preview.url;
                }

                // Post type 4 is excluded even when it has an image. Such posts, and posts without
                // a usable image, get the plain footer color and default gradient below. Otherwise
                // the bitmap is loaded asynchronously and delivered to a DrawableTarget built with
                // this holder, the context and the value 2.
                if (shouldShowImage && image != null
                        && link.postType != 4)
                {
                    Glide.with(context)
                         .asBitmap()
                         .load(image)
                         .into(new DrawableTarget(this, context, 2));
                } else
                {
                    cardFooter.setBackgroundColor(context.getResources()
                                                         .getColor(R.color.cardFooterColor,
                                                                   null));
                    // The gradient runs from fully transparent at the top to the footer color at
                    // the bottom, the same gradient bindPost installs, so the image area blends
                    // into the footer.
                    GradientDrawable color = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                                  new int[] {
                                                                          Color.parseColor("#00FFFFFF"),
                                                                          context.getResources()
                                                                                 .getColor(R.color.cardFooterColor,
                                                                                           null)
                                                                  });
                    color.setCornerRadius(0f);
                    imageGradient.setBackground(color);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * @param subreddit can be null
     */
    @SuppressLint("SetTextI18n")
    public final void bindPost(final String subreddit, final Link post, final ActionBinder listener)
    {
        // The whole binding runs in one try. An exception at any step is printed and the remaining
        // steps are skipped, which leaves the views partly updated; the listeners after the catch
        // are still set.
        try
        {
            this.post = post;
            this.listener = listener;

            // A recycled holder can keep colors from the previous post, so the footer, the
            // crosspost and link card colors and the url label's look are reset to their resource
            // defaults here first.
            cardFooter.setBackgroundColor(this.itemView.getContext()
                                                       .getResources()
                                                       .getColor(R.color.cardFooterColor, null));
            crosspostCard.setCardBackgroundColor(this.itemView.getContext()
                                                              .getResources()
                                                              .getColor(R.color.colorSurfaceTranslucent,
                                                                        null));
            crosspostTitle.setTextColor(this.itemView.getContext()
                                                     .getResources()
                                                     .getColor(R.color.contrastText, null));
            crosspostSubtitle.setTextColor(this.itemView.getContext()
                                                        .getResources()
                                                        .getColor(R.color.subtext, null));
            extUrlCard.setCardBackgroundColor(this.itemView.getContext()
                                                           .getResources()
                                                           .getColor(R.color.colorSurfaceTranslucent,
                                                                     null));
            extDomain.setTextColor(this.itemView.getContext()
                                                .getResources()
                                                .getColor(R.color.contrastText, null));
            extUrl.setTextColor(this.itemView.getContext()
                                             .getResources()
                                             .getColor(R.color.subtext, null));
            url.setTextColor(this.itemView.getContext()
                                          .getResources()
                                          .getColor(R.color.white, null));
            url.setCompoundDrawableTintList(ColorStateList.valueOf(this.itemView.getContext()
                                                                                .getResources()
                                                                                .getColor(R.color.white,
                                                                                          null)));
            // The url label gets a rounded background tinted with the footer color; the gradient
            // preference below may remove it again.
            url.setBackgroundResource(R.drawable.rounded_rect_bg);
            url.getBackground()
               .setTint(this.itemView.getContext()
                                     .getResources()
                                     .getColor(R.color.cardFooterColor, null));

            // Old checked-listeners are removed before the vote state is set, so restoring this
            // post's vote does not fire a listener left from a previous post. The new listener is
            // added only afterwards, so it does not fire for the initial state either.
            voteButtons.clearOnButtonCheckedListeners();

            // hide optional elements by default
            imageContainer.setVisibility(View.GONE);
            imageContainer.setOnClickListener(null);
            selfPostPreview.setVisibility(View.GONE);
            crosspostCard.setVisibility(View.GONE);
            imageProgressBar.setVisibility(View.GONE);
            extUrlCard.setVisibility(View.GONE);
            Glide.with(itemView.getContext()).clear(crosspostThumbnail);
            Glide.with(itemView.getContext()).clear(extThumbnail);
            galleryPreview.setVisibility(View.GONE);

            // The first item in the list gets a 10dp top margin and all others none. This is set
            // on every bind because a recycled holder moves between positions.
            if (this.getPosition() == 0)
            {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                params.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
                contentView.setLayoutParams(params);
            } else
            {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                contentView.setLayoutParams(params);
            }

            // Only the night bits of uiMode are kept; UI_MODE_NIGHT_UNDEFINED matches neither case
            // and leaves isDarkTheme false.
            final int currentNightMode = this.itemView.getContext()
                                                      .getResources()
                                                      .getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK;
            boolean isDarkTheme = false;
            switch (currentNightMode)
            {
                case Configuration.UI_MODE_NIGHT_YES:
                    isDarkTheme = true;
                    break;
                case Configuration.UI_MODE_NIGHT_NO:
                    isDarkTheme = false;
                    break;
            }

            // With no subreddit and a dark theme, the margins set above are overwritten at every
            // position with 10dp on top and bottom. Example: item 3 of a mixed feed at night gets
            // (0, 10dp, 0, 10dp) instead of zero.
            if (subreddit == null && isDarkTheme)
            {
                ViewGroup.MarginLayoutParams params =
                        (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
                params.setMargins(0, DisplayUtils.dpToPx(10), 0, DisplayUtils.dpToPx(10));
                contentView.setLayoutParams(params);
            }

            // The save icon is chosen from the post's saved state on each bind, so a recycled
            // holder never shows the previous post's icon.
            boolean saved = this.post.isSaved();
            if (saved)
                saveButton.setImageResource(R.drawable.ic_saved_24dp);
            else
            {
                saveButton.setImageResource(R.drawable.ic_save_subtle_24dp);
            }

            saveButton.setOnClickListener(new ClassicPostActionClickListener(this, 1));
            overflowButton.setOnClickListener(new ActionClickListener(this, listener, post, 7));

            // getLikes has three states: true checks upvote, false checks downvote, and null
            // clears both buttons.
            if (post.getLikes() != null)
            {
                if (post.getLikes())
                    voteButtons.check(R.id.btn_upvote);
                else
                    voteButtons.check(R.id.btn_downvote);
            } else
            {
                voteButtons.clearChecked();
            }

            voteButtons.addOnButtonCheckedListener(new CompoundToggleListener(3, this));

            chipAuthor.setText(post.getAuthor());
            chipAuthor.setOnClickListener(new LinkPreviewClickListener(this, post, 2));

            // The awards chip is shown only for a positive total; a zero or negative count hides
            // it.
            if (post.getTotalAwards() > 0)
            {
                chipAwards.setText(String.valueOf(post.getTotalAwards()));
                chipAwards.setVisibility(View.VISIBLE);
                chipAwards.setOnClickListener(new AwardsClickListener(this, listener, post));
            } else
                chipAwards.setVisibility(View.GONE);

            // The same transparent-to-footer gradient as in applyPostTheme is reinstalled on each
            // bind, so a themed gradient from the previous post does not carry over.
            GradientDrawable gd = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                                       new int[] {
                                                               Color.parseColor("#00FFFFFF"),
                                                               this.itemView.getContext()
                                                                            .getResources()
                                                                            .getColor(R.color.cardFooterColor,
                                                                                      null)
                                                       });
            gd.setCornerRadius(0f);
            imageGradient.setBackground(gd);

            // One bold span instance is applied to both the score text and the title. These are
            // different builders, so attaching it to both is allowed.
            StyleSpan bold = new StyleSpan(Typeface.BOLD);
            StyleSpan italic = new StyleSpan(Typeface.ITALIC);


            int scoreValue = post.getScore();
            // NumberFormatter turns the raw score into display text, and the whole resulting
            // string is made bold.
            String scoreString = NumberFormatter.format(scoreValue);

            SpannableStringBuilder scoreText = new SpannableStringBuilder(scoreString);
            scoreText.setSpan(bold, 0, scoreText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            score.setText(scoreText, TextView.BufferType.SPANNABLE);

            int filteredTextSize = FilterUtils.getTitleTextSize(this.itemView.getContext());
            title.setTextSize(filteredTextSize);

            // The subreddit suffix is appended when the feed has no subreddit or shows a different
            // one. Example: bound with "pics" for a post in "pics", showSub is false and no suffix
            // is added; bound with null, every title gets one.
            boolean showSub = subreddit == null || !subreddit.equals(post.getSubreddit());

            SpannableStringBuilder t = new SpannableStringBuilder(post.getSpannedTitle() +
                                                                          (showSub
                                                                                  ? " " + this.itemView.getContext()
                                                                                                       .getString(R.string.r_subreddit,
                                                                                                                  post.getSubreddit())
                                                                                  : ""));
            // Both spans cover only the appended suffix, from the end of the title text to the end
            // of the builder, making it subtext-colored and 80% size.
            t.setSpan(subtextSpan, post.getSpannedTitle().length(), t.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            t.setSpan(new RelativeSizeSpan(0.8f), post.getSpannedTitle().length(), t.length(),
                      Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Bold and italic from the filter settings cover only the title part, not the
            // subreddit suffix.
            if (FilterUtils.isTitleBold(this.itemView.getContext()))
            {
                t.setSpan(bold, 0,
                          post.getSpannedTitle().length(),
                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            if (FilterUtils.isTitleItalic(this.itemView.getContext()))
            {
                t.setSpan(italic, 0,
                          post.getSpannedTitle().length(),
                          Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // subtextSpan is already set on this builder, so setting it again moves it to the new
            // range instead of adding a second span. As a result, a visited post's whole title
            // takes the subtext color.
            if (post.isVisited())
            {
                t.setSpan(subtextSpan, 0,
                          t.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            title.setText(t, TextView.BufferType.SPANNABLE);


            // Gallery posts show a formatted string built from the number of gallery items; other
            // posts show their domain.
            url.setText(post.isGallery()
                                ? this.itemView.getContext()
                                               .getString(R.string.gallery,
                                                          post.getGalleryItems().size())
                                : post.getDomain());
            comments.setText(String.valueOf(post.getNumComments()));
            // The ratio is a fraction shown as a rounded percent. Example: 0.956 becomes 95.6,
            // which rounds to 96 and is shown as "96%".
            long ratio = Math.round(post.getUpvoteRatio() * 100.0);
            upvoteRatio.setText(ratio + "%");
            String[] formatted_time =
                    DisplayUtils.formatTimestamp(post.getCreatedUtc(), true);
            // Only the first two entries returned by formatTimestamp are used, joined with no
            // separator.
            time.setText(formatted_time[0] + formatted_time[1]);

            // bind post chips
            if (post.getFlairText().length() > 0 ||
                    post.isOver18() ||
                    post.isStickied() ||
                    post.isSpoiler() ||
                    post.isLocked() ||
                    post.isArchived())
            {
                chipGroup.setVisibility(View.VISIBLE);
            } else
            {
                chipGroup.setVisibility(View.GONE);
            }

            if (post.getFlairText().length() > 0)
            {
                chipFlair.setText(post.getFlairText());
                chipFlair.setVisibility(View.VISIBLE);
            } else
            {
                chipFlair.setVisibility(View.GONE);
            }

            // Each flag chip is set to visible or gone on every bind rather than left as the
            // previous post had it.
            if (post.isOver18())
            {
                chipNsfw.setVisibility(View.VISIBLE);
            } else
            {
                chipNsfw.setVisibility(View.GONE);
            }

            if (post.isStickied())
            {
                chipPinned.setVisibility(View.VISIBLE);
            } else
            {
                chipPinned.setVisibility(View.GONE);
            }

            if (post.isSpoiler())
            {
                chipSpoiler.setVisibility(View.VISIBLE);
            } else
            {
                chipSpoiler.setVisibility(View.GONE);
            }

            if (post.isLocked())
            {
                chipLocked.setVisibility(View.VISIBLE);
            } else
            {
                chipLocked.setVisibility(View.GONE);
            }

            if (post.isArchived())
            {
                chipArchived.setVisibility(View.VISIBLE);
            } else
            {
                chipArchived.setVisibility(View.GONE);
            }

            // bind preview, ext url and crosspost view
            // NSFW posts (unless adult content is enabled) and spoilers get no media preview
            boolean showPreview = !((post.isOver18() && !prefs.getBoolean("adult_content",
                                                                          false)) ||
                    post.isSpoiler());

            // The gradient preference defaults to true. When on, the gradient is shown and the url
            // label loses the rounded background set earlier; when off, the gradient is hidden and
            // the label keeps it. Both branches leave the label's margins at zero.
            if (this.itemView.getContext()
                             .getSharedPreferences("com.elneren.nfr_preferences",
                                                   Context.MODE_PRIVATE)
                             .getBoolean("preference_post_image_gradient", true))
            {
                imageGradient.setVisibility(View.VISIBLE);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) url.getLayoutParams();
                params.setMargins(0, 0, 0, 0);
                url.setLayoutParams(params);
                url.setBackground(null);
            } else
            {
                imageGradient.setVisibility(View.GONE);
                FrameLayout.LayoutParams params =
                        (FrameLayout.LayoutParams) url.getLayoutParams();
                params.setMargins(0, 0, 0, DisplayUtils.dpToPx(0));
                url.setLayoutParams(params);
            }

            // post types 5 and 3 show their preview image in the image container
            if (post.getPostType() != 5 && post.getPostType() != 3)
            {
                imageContainer.setVisibility(View.GONE);
            } else if (showPreview)
            {
                imageContainer.setVisibility(View.VISIBLE);
                imageProgressBar.setVisibility(View.VISIBLE);

                // A missing preview or preview URL hides the container and clears showPreview. The
                // post then goes to the external link card branch below instead of its
                // type-specific branch.
                if (post.getPreview() == null || post.getPreview().getUrl() == null)
                {
                    //hide the imageview
                    imageContainer.setVisibility(View.GONE);
                    showPreview = false;
                } else
                {
                    String loadUrl = post.getPreview().getUrl();
                    // With animated previews enabled, a GIF URL replaces the static one when
                    // present; otherwise the static URL is kept.
                    if (FilterUtils.useAnimatedPreview(this.itemView.getContext()))
                    {
                        String gifUrl = post.getPreview().getGifUrl();
                        if (gifUrl != null)
                            loadUrl = gifUrl;
                    }


                    boolean crop_image = FilterUtils.cropPreviewImages(this.itemView.getContext());
                    // Cropping is forced for YouTube domains regardless of the crop preference.
                    // Uncropped images are given the preview's own width and height and stretched
                    // with FIT_XY.
                    boolean shouldCrop =
                            crop_image || (post.getDomain().contains(
                                    "youtube.com") || post
                                    .getDomain().contains("youtu.be"));

                    if (shouldCrop)
                    {
                        image.setCropped(true);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    } else
                    {
                        image.setCropped(false);
                        image.setWidth(post.getPreview().getWidth());
                        image.setHeight(post.getPreview().getHeight());
                        image.setScaleType(ImageView.ScaleType.FIT_XY);
                    }
                    // The image loads without a transition. The listener gets this holder and the
                    // value 2, while the type-2 branch below passes 0 or 1.
                    Glide.with(this.itemView.getContext())
                         .load(loadUrl)
                         .transition(GenericTransitionOptions.withNoTransition())
                         .listener(new PlaceholderImageListenerSecondary(this, 2))
                         .into(image);
                }
            } else
            {
                imageContainer.setVisibility(View.GONE);
            }

            // post type 1 and posts without preview are shown as an external link card
            if (showPreview && post.getPostType() != 1)
            {
                if (post.getPostType() == 6)
                {
                    // The crosspost title names the crosspost's author when it is known. The
                    // subtitle shows its creation value, or the removed string when that is null.
                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_crosspost_18dp,
                                                                0, 0, 0);
                    crosspostCard.setVisibility(View.VISIBLE);
                    if (post.getCrosspost().getAuthor() != null)
                    {
                        crosspostTitle.setText(this.itemView.getContext()
                                                            .getString(R.string.crosspost_from,
                                                                       post.getCrosspost()
                                                                           .getAuthor()));
                    } else
                    {
                        crosspostTitle.setText(this.itemView.getContext()
                                                            .getString(R.string.crosspost));
                    }

                    if (post.getCrosspost().getCreatedUtc() != null)
                    {
                        crosspostSubtitle.setText(post.getCrosspost().getCreatedUtc());
                    } else
                    {
                        crosspostSubtitle.setText(this.itemView.getContext()
                                                               .getString(R.string.removed));
                    }
                    // Thumbnail priority is the crosspost's preview source first, then this post's
                    // thumbnail if it is not a placeholder keyword. A keyword gives the default
                    // icon, and an empty thumbnail gives the crosspost icon.
                    if (post.getCrosspost().getPreviewSource() != null)
                    {
                        Glide.with(this.itemView.getContext())
                             .load(post.getCrosspost()
                                       .getPreviewSource()
                                       .getUrl())
                             .transition(GenericTransitionOptions.withNoTransition())
                             .transform(new ThumbnailTransformation())
                             .error(R.drawable.ic_broken_image_24dp)
                             .into(crosspostThumbnail);
                    } else if (post.getThumbnail()
                                   .length() > 0)
                    {
                        if (!post.getThumbnail()
                                 .equals("default") && !post.getThumbnail()
                                                            .equals("image") && !post.getThumbnail()
                                                                                     .equals("self") && !post
                                .getThumbnail()
                                .equals("nsfw") && !post.getThumbnail()
                                                        .equals("spoiler"))
                        {
                            Glide.with(this.itemView.getContext())
                                 .load(post.getThumbnail())
                                 .transition(GenericTransitionOptions.withNoTransition())
                                 .transform(new ThumbnailTransformation())
                                 .error(R.drawable.ic_broken_image_24dp)
                                 .into(crosspostThumbnail);
                        } else
                        {
                            crosspostThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                        }
                    } else
                    {
                        crosspostThumbnail.setImageResource(R.drawable.ic_crosspost_24dp);
                    }

                    crosspostCard.setOnClickListener(new CrosspostClickListener(this, post));
                } else if (post.getPostType() == 2)
                {
                    if (showPreview)
                    {
                        // Type 2 loads its image here, because the earlier image block handles
                        // only types 5 and 3.
                        imageContainer.setVisibility(View.VISIBLE);
                        imageProgressBar.setVisibility(View.VISIBLE);
                        // Without a preview URL, the post URL itself is loaded, center-cropped,
                        // with listener value 1.
                        if (post.getPreview() == null || post.getPreview().getUrl() == null)
                        {
                            image.setCropped(true);
                            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            Glide.with(
                                    this.itemView.getContext())
                                 .load(post.getUrl())
                                 .transition(GenericTransitionOptions.withNoTransition())
                                 .listener(new PlaceholderImageListenerSecondary(this,
                                                                                 1))
                                 .into(image);
                        } else
                        {
                            String loadUrl = post.getPreview()
                                                 .getUrl();
                            if (FilterUtils.useAnimatedPreview(this.itemView.getContext()))
                            {
                                String gifUrl = post.getPreview()
                                                    .getGifUrl();
                                if (gifUrl != null)
                                { loadUrl = gifUrl; }
                            }
                            // Unlike types 5 and 3, only the crop preference decides here; YouTube
                            // domains are not force-cropped.
                            boolean crop_image = FilterUtils.cropPreviewImages(this.itemView.getContext());
                            if (crop_image)
                            {
                                image.setCropped(true);
                                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            } else
                            {
                                image.setCropped(false);
                                image.setWidth(post.getPreview()
                                                   .getWidth());
                                image.setHeight(post.getPreview()
                                                    .getHeight());
                                image.setScaleType(ImageView.ScaleType.FIT_XY);
                            }
                            Glide.with(this.itemView.getContext())
                                 .load(loadUrl)
                                 .transition(GenericTransitionOptions.withNoTransition())
                                 .listener(new PlaceholderImageListenerSecondary(this, 0))
                                 .into(image);
                        }
                    } else
                    {
                        imageContainer.setVisibility(View.GONE);
                    }

                    imageContainer.setOnClickListener(new LinkPreviewClickListener(this, post, 0));

                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp,
                                                                0, 0, 0);
                } else if (post.getPostType() == 5)
                {
                    // Types 5 and 3 reuse the image loaded earlier and only set the url icon and
                    // the container's click listener.
                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp, 0,
                                                                0, 0);

                    imageContainer.setOnClickListener(new ActivityRef(this, post));
                } else if (post.getPostType() == 3)
                {
                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_play_18dp,
                                                                0, 0, 0);

                    imageContainer.setOnClickListener(new LinkPreviewClickListener(this, post, 1));
                } else if (post.getPostType() == 7)
                {
                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_image_18dp,
                                                                0, 0, 0);
                    galleryPreview.setVisibility(View.VISIBLE);

                    // Thumbnails inflated for a previously bound gallery are removed before this
                    // post's items are added.
                    galleryContainer.removeAllViews();
                    if (post.getGalleryItems() != null && !post.getGalleryItems()
                                                               .isEmpty())
                    {
                        // Spacing depends on the total item count, which includes items of other
                        // types skipped below. Example: four items with one skipped still get
                        // SPACE_EVENLY for three thumbnails.
                        if (post.getGalleryItems()
                                .size() > 3)
                            galleryContainer.setJustifyContent(JustifyContent.SPACE_EVENLY);
                        else
                            galleryContainer.setJustifyContent(JustifyContent.FLEX_START);

                        // only gallery items of type 0 and 1 are shown; the index counts shown items
                        int itemIndex = 0;
                        // Example: item types [0, 2, 1] produce two views with indices 0 and 1,
                        // and index 1 belongs to the third list entry. GalleryClickListener
                        // therefore receives a position among shown items, not a list position.
                        for (Link.Gallery galleryItem : post.getGalleryItems())
                        {
                            if (galleryItem.getType() == 0 || galleryItem.getType() == 1)
                            {
                                View view = LayoutInflater.from(this.itemView.getContext())
                                                          .inflate(R.layout.widget_reddit_gallery_item_classic, null);
                                ImageView itemImageView = view.findViewById(R.id.image_view);
                                Glide.with(view.getContext())
                                     .load(galleryItem.getUrl())
                                     .transition(GenericTransitionOptions.withNoTransition())
                                     .transform(new ThumbnailTransformation())
                                     .error(R.drawable.ic_broken_image_24dp)
                                     .into(itemImageView);
                                view.setOnClickListener(new GalleryClickListener(this, post, itemIndex, 2));
                                galleryContainer.addView(view);
                                itemIndex++;
                            }
                        }
                    }
                } else if (post.getPostType() == 4)
                {
                    // The self text size comes from the filter settings and is set on every type-4
                    // bind, even when the text turns out empty.
                    this.selftext.setTextSize(FilterUtils.getSelfTextSize(this.itemView.getContext()));

                    url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_self_post_18dp,
                                                                0, 0, 0);

                    // Empty self text hides the preview. A null self text would make the length
                    // call throw, and the outer catch would end the bind.
                    if (post.getSelfText()
                            .length() > 0)
                    {
                        // A new SpanRenderer and ImageLoader are built on each bind of a non-empty
                        // self post. The plugins are added in this order, and the loader is built
                        // only after the last add.
                        SpanRenderer spanRenderer = SpanRenderer.create();
                        spanRenderer.add(new MarkdownQuotePlugin(1));

                        ImageRequestBuilder loader = ImageLoader.builder(itemView.getContext());
                        loader.add(MarkdownTextViewPlugin.create(itemView.getContext()));
                        loader.add(BitmapTransform.create());
                        loader.add(spanRenderer);
                        loader.add(new BlurTransform(1));
                        loader.add(new CenterCropTransform());
                        loader.add(new CircleCropTransform());
                        loader.add(new GrayscaleTransform());
                        loader.add(new ColorFilterTransform());
                        loader.add(new BlurTransform(0));
                        loader.add(ImageDecodeOptions.create());
                        loader.add(new ImageDiskCache());
                        RequestManager requestManager = Glide.with(itemView.getContext());
                        loader.add(ViewStyler.createImageStyler(new EventDispatcher(21, requestManager)));
                        loader.add(new ViewStyler(10, this));
                        ImageLoader imageLoader = loader.build();

                        // In selectable mode the full self text is rendered and the view made
                        // multi-line. Otherwise the short text is rendered, taps go to the action
                        // listener with value 0, and TextSelectionHelper is attached to
                        // contentView and selftext.
                        if (textSelectable)
                        {
                            selftext.setTextIsSelectable(true);
                            selftext.setSingleLine(false);
                            imageLoader.render(selftext, post.getSelfText());
                        } else
                        {
                            imageLoader.render(selftext, post.getShortSelfText());
                            selftext.setOnClickListener(new ClassicPostActionClickListener(this, 0));
                            TextSelectionHelper.attach(contentView, selftext);
                        }

                        selfPostPreview.setVisibility(View.VISIBLE);
                    } else
                    {
                        selfPostPreview.setVisibility(View.GONE);
                    }
                }
            } else
            {
                // The link card shows the domain and the full URL, with the link icon on the url
                // label.
                url.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_link_18dp, 0, 0, 0);

                extDomain.setText(post.getDomain());
                extUrl.setText(post.getUrl());
                extUrlCard.setVisibility(View.VISIBLE);

                // Thumbnail choice follows the same keyword rule as applyPostTheme, with the
                // preview URL as the fallback.
                String image = null;

                if (post.getThumbnail()
                        .length() > 0 && !post.getThumbnail()
                                              .equals("default") && !post.getThumbnail()
                                                                         .equals("image") && !post
                        .getThumbnail()
                        .equals("self") && !post.getThumbnail()
                                                .equals("nsfw") && !post.getThumbnail()
                                                                        .equals("spoiler"))
                {
                    image = post.getThumbnail();
                } else if (post.getPreview() != null)
                {
                    image = post.getPreview()
                                .getUrl();
                }

                // Spoiler posts, and over-18 posts while adult content is off, always get the
                // default icon, even when a thumbnail is available.
                boolean showSpoilerThumbnails2 = post.isSpoiler()
                        || (post.isOver18() && !prefs.getBoolean("adult_content", false));
                if (showSpoilerThumbnails2)
                {
                    extThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                } else
                {
                    // With no usable thumbnail or preview the default icon is shown; a failed load
                    // shows the broken-image icon.
                    if (image != null)
                    {
                        Glide.with(this.itemView.getContext())
                             .load(image)
                             .transition(GenericTransitionOptions.withNoTransition())
                             .transform(new ThumbnailTransformation())
                             .error(R.drawable.ic_broken_image_24dp)
                             .into(extThumbnail);
                    } else
                    {
                        extThumbnail.setImageResource(R.drawable.ic_thumbnail_default_24dp);
                    }
                }
                extUrlCard.setOnClickListener(new PostClickListener(this, post));
            }

            // Called last so that its footer color and gradient replace the defaults set earlier
            // in this bind.
            applyPostTheme(this.itemView.getContext(), post);
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        // listeners
        cardView.setOnClickListener(new AccessibilityDialogHolder(20, this));

        cardView.setOnLongClickListener(new ScrollToTopLongClickListener(3, this));

        this.itemView.setOnClickListener(new AwardsClickListener(this, post, listener));
        this.itemView.setOnLongClickListener(new PostLongClickListener(listener, post, 0));
        // The image container's long-click listener is set on every bind even while it is hidden,
        // whereas its click listener was cleared at the top and is set only by the image branches.
        imageContainer.setOnLongClickListener(new PostLongClickListener(listener, post, 1));
    }
}
