/*
 * Binds one row of a comment list, which is either a real comment, a "more" placeholder or an
 * inbox or profile entry carrying its post's title, and animates the row's background after a
 * swipe vote. The constructor looks up every child view and loads the two scale animations once
 * per holder. bind is then called each time the row is reused, so it first resets the visibility
 * and click state a previous item may have left behind. Next it builds the indent strip from the
 * depths of the neighbouring comments and fills the author, score, time and body views. The vote
 * methods share voteState, where 4 is the idle value that every reset and animateVote return to.
 */
package holder;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.InboxActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import app.actions.ChipIconTarget;
import app.post.holder.BackgroundColorUpdateListener;
import app.post.holder.CommentActionClickListener;
import app.post.holder.CommentUserClickListener;
import app.actions.ItemLongClickListener;
import app.actions.ViewStyler;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.ColorFilterTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.ImageDiskCache;
import format.NumberFormatter;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import app.ui.handlers.EventDispatcher;
import recycler.RecyclerHolder;
import listeners.CommentActionListener;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import app.util.FilterUtils;
import markdown.SpanRenderer;
import swipe.VoteSwipeable;
import markdown.MarkdownTextViewPlugin;
import touch.ClickRelay;
import app.callbacks.DisplayUtils;

/**
 * Recycled row for a comment thread, the inbox or a profile list; the fields hold views found once
 * in the constructor so bind never searches the layout again.
 */
public final class CommentViewHolder extends RecyclerHolder implements VoteSwipeable {
	public final Animation scaleUpAnimation;
	public final Animation scaleDownAnimation;
	public final TextView linkTitleView;
	public final View rootView;
	public final View thingsContainer;
	public final LinearLayout contentView;
	public final LinearLayout indentView;
	public final LinearLayout commentView;
	public final Button moreButton;
	public final ImageView moreIcon;
	public final ImageView upvoteIcon;
	public final TextView bodyView;
	public final TextView scoreView;
	public final TextView timestampView;
	public final TextView repliesView;
	public final TextView flairView;
	public final Chip messageTypeChip;
	public final Chip authorChip;
	public final Chip awardsChip;
	public final ChipGroup chipGroup;
	public final Chip newMessageChip;
	public final ImageView pinnedIcon;
	/**
	 * Vote state read by animateVote: 1 picks the upvote colour, 2 the downvote colour, 3 the
	 * primary colour, and anything else, including the idle value 4, picks grey.
	 */
	public int voteState = 4;
	public Comment comment;
	public CommentActionListener actionListener;
	/**
	 * Glide target for the current author icon, kept so a later bind can cancel it before the same
	 * chip is reused for another comment.
	 */
	private ChipIconTarget authorIconTarget;
	/** The row's item view (itemView). */
	public final View a;

	public CommentViewHolder(@NonNull View aView) {
		super(aView);
		a = aView;
		rootView = aView.findViewById(R.id.root_view);
		contentView = aView.findViewById(R.id.content_view);
		indentView = aView.findViewById(R.id.indent_view);
		commentView = aView.findViewById(R.id.comment_view);

		moreIcon = aView.findViewById(R.id.more_icon);
		upvoteIcon = aView.findViewById(R.id.upvote_icon);
		chipGroup = aView.findViewById(R.id.chip_group);
		newMessageChip = aView.findViewById(R.id.chip_new_message);
		messageTypeChip = aView.findViewById(R.id.chip_message_type);
		authorChip = aView.findViewById(R.id.chip_author);
		awardsChip = aView.findViewById(R.id.chip_awards);
		pinnedIcon = aView.findViewById(R.id.comment_pinned);
		scoreView = aView.findViewById(R.id.comment_score);
		timestampView = aView.findViewById(R.id.comment_timestamp);
		repliesView = aView.findViewById(R.id.comment_replies);
		flairView = aView.findViewById(R.id.comment_flair);
		bodyView = aView.findViewById(R.id.comment_body);
		thingsContainer = aView.findViewById(R.id.comment_things_container);
		linkTitleView = aView.findViewById(R.id.comment_link_title);
		moreButton = aView.findViewById(R.id.btn_more);
		// Both animations are loaded here once and later replayed on the vote icons by
		// animateVote.
		scaleUpAnimation = AnimationUtils.loadAnimation(aView.getContext(), R.anim.scale_up);
		scaleDownAnimation = AnimationUtils.loadAnimation(aView.getContext(), R.anim.scale_down);
	}

	public final void bind(
			@Nullable final Link aLink,
			@NonNull final Comment aComment,
			@Nullable final String aUsername,
			@Nullable Comment aNextComment,
			@Nullable Comment aPreviousComment,
			int positionWithinThread,
			final boolean isInInbox,
			@NonNull CommentActionListener aCommentActionListener) {
		try {
			comment = aComment;
			actionListener = aCommentActionListener;
			// The row is recycled, so the comment block, flair and "more" button start hidden and
			// each branch below shows only what its item needs.
			commentView.setVisibility(View.GONE);
			flairView.setVisibility(View.GONE);
			moreButton.setVisibility(View.GONE);
			moreButton.setEnabled(true);
			final ItemLongClickListener commentLongClickListener = new ItemLongClickListener(aCommentActionListener, aComment);
			commentView.setOnLongClickListener(commentLongClickListener);
			bodyView.setOnLongClickListener(commentLongClickListener);
			// Relays clicks between the comment block and its text view so that a tap on either
			// reaches the same handler.
			ClickRelay.connect(commentView, bodyView);
			// Only the first comment of a thread gets 10dp of top padding; every other position
			// clears it, so padding from an earlier binding never lingers.
			if (positionWithinThread == 0) {
				contentView.setPadding(0, DisplayUtils.dpToPx(10), 0, 0);
			} else {
				contentView.setPadding(0, 0, 0, 0);
			}

			// indent view
			if (aComment.depth > 0) {
				// Nested rows drop the outer margins so their indent strip runs edge to edge.
				final ViewGroup.MarginLayoutParams paramsOuter = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
				paramsOuter.setMargins(0, 0, 0, 0);
				rootView.setLayoutParams(paramsOuter);
				indentView.setVisibility(View.VISIBLE);
				final int indents = aComment.depth;
				// Removes the previous binding's indent views; without this, indents would pile up
				// each time the holder is reused.
				indentView.removeAllViews();
				// Each drawable is loaded once per bind, and every use below copies it through
				// getConstantState().newDrawable().mutate(), so tinting one copy does not recolour
				// the others that share the same state.
				final Drawable arrowDrawable = a.getContext().getResources().getDrawable(R.drawable.comment_indent, null);
				final Drawable gradientUpDrawable = a.getContext().getResources().getDrawable(R.drawable.comment_indent_gradient_up, null);
				final Drawable gradientDownDrawable = a.getContext().getResources().getDrawable(R.drawable.comment_indent_gradient_down, null);
				final Drawable gradientDownUp = a.getContext().getResources().getDrawable(R.drawable.comment_indent_gradient_down_up, null);
				final Drawable spacerDrawable = a.getContext().getResources().getDrawable(R.drawable.comment_indent_spacer, null);
				final Drawable dividerDrawable = a.getContext().getResources().getDrawable(R.drawable.divider_item_10dp, null);
				// Walks from the comment's own depth down to 1 and adds two views per level, a
				// marker and a divider, so depth 3 yields six children. The outermost level is
				// added first.
				for (int i = indents; i > 0; i--) {
					// The first pass, at the comment's own depth, always draws the arrow that
					// points at this comment.
					if (i == indents) {
						final Drawable drawable = arrowDrawable.getConstantState().newDrawable().mutate();
						tintIndent(drawable, i);
						final ImageView arrow = new ImageView(a.getContext());
						arrow.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						));
						arrow.setImageDrawable(drawable);
						indentView.addView(arrow);
					} else if (aNextComment != null && aNextComment.depth == i &&
							aPreviousComment != null && aPreviousComment.depth == i) {
						final Drawable drawable = gradientDownUp.getConstantState().newDrawable().mutate();
						tintIndent(drawable, i);
						final ImageView arrow = new ImageView(a.getContext());
						arrow.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						));
						arrow.setImageDrawable(drawable);
						indentView.addView(arrow);
					} else if (aNextComment != null && aNextComment.depth == i) {
						final Drawable drawable = gradientDownDrawable.getConstantState().newDrawable().mutate();
						tintIndent(drawable, i);
						final ImageView arrow = new ImageView(a.getContext());
						arrow.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						));
						arrow.setImageDrawable(drawable);
						indentView.addView(arrow);
					} else if (aPreviousComment != null && aPreviousComment.depth == i) {
						final Drawable drawable = gradientUpDrawable.getConstantState().newDrawable().mutate();
						tintIndent(drawable, i);
						final ImageView arrow = new ImageView(a.getContext());
						arrow.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						));
						arrow.setImageDrawable(drawable);
						indentView.addView(arrow);
					} else {
						final Drawable drawable = spacerDrawable.getConstantState().newDrawable().mutate();
						tintIndent(drawable, i);
						final ImageView arrow = new ImageView(a.getContext());
						arrow.setLayoutParams(new LinearLayout.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.MATCH_PARENT
						));
						arrow.setImageDrawable(drawable);
						indentView.addView(arrow);
					}
					// A divider follows each level's marker and is left untinted.
					final Drawable drawable = dividerDrawable.getConstantState().newDrawable().mutate();
					final ImageView arrow = new ImageView(a.getContext());
					arrow.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.MATCH_PARENT
					));
					arrow.setImageDrawable(drawable);
					indentView.addView(arrow);
				}
			} else {
				// Top-level comments show no indent strip. The first one in a thread clears its
				// margins, and an inbox row at a later position gets 10dp of top margin. Any other
				// position leaves the margins as they are.
				indentView.setVisibility(View.GONE);
				if (positionWithinThread == 0) {
					final ViewGroup.MarginLayoutParams paramsOuter = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
					paramsOuter.setMargins(0, 0, 0, 0);
					rootView.setLayoutParams(paramsOuter);
				} else if (isInInbox) {
					final ViewGroup.MarginLayoutParams paramsOuter = (ViewGroup.MarginLayoutParams) rootView.getLayoutParams();
					paramsOuter.setMargins(0, DisplayUtils.dpToPx(10), 0, 0);
					rootView.setLayoutParams(paramsOuter);
				}
			}

			// bind the actual comment
			if (!aComment.kind.equals("t1")) {
				if (aComment.kind.equals("more")) {
					moreButton.setVisibility(View.VISIBLE);
					// A count of 0 offers to load the thread, 1 uses the singular text, and a
					// larger count such as 5 uses the plural text with the number filled in.
					if (aComment.moreCount == 0) {
						moreButton.setText(a.getContext().getString(R.string.load_thread));
					} else if (aComment.moreCount == 1) {
						moreButton.setText(a.getContext().getString(R.string.load_reply, aComment.moreCount));
					} else {
						moreButton.setText(a.getContext().getString(R.string.load_replies, aComment.moreCount));
					}
					moreButton.setOnClickListener(new CommentActionClickListener(this, aComment, aCommentActionListener));
				}
				return;
			}
			commentView.setVisibility(View.VISIBLE);
			// A tap on the row or its text goes to the listener's context action: a thread folds or
			// unfolds the comment there. Rows that carry their post's title set the same below.
			final CommentActionClickListener rowClickListener = new CommentActionClickListener(this, aCommentActionListener, aComment, 1);
			commentView.setOnClickListener(rowClickListener);
			bodyView.setOnClickListener(rowClickListener);
			// Cancels any icon request still pending from an earlier binding so that it cannot
			// land on this comment's chip.
			if (authorIconTarget != null) {
				Glide.with(a.getContext()).clear(authorIconTarget);
				authorIconTarget = null;
			}
			// A non-empty icon URL is loaded through Glide and circle-cropped into the chip.
			// Without one, deleted authors get no icon and everyone else gets the default author
			// icon.
			if (aComment.authorIconUrl != null && aComment.authorIconUrl.length() > 0) {
				authorIconTarget = new ChipIconTarget(this);
				Glide
					.with(a.getContext())
					.load(aComment.authorIconUrl)
					.apply(com.bumptech.glide.request.RequestOptions.circleCropTransform())
					.into(authorIconTarget);
			} else {
				if (aComment.author.equalsIgnoreCase("[deleted]")) {
					authorChip.setChipIcon(null);
				} else {
					authorChip.setChipIconResource(R.drawable.ic_author_comment_24dp);
				}
			}
			// The author chip has three styles. The signed-in user gets a filled primary chip with
			// white text, the post's author gets a primary outline, and anyone else gets the
			// translucent surface style. The user check comes first, so someone who is both the
			// user and the post's author gets the filled style.
			if (aComment.author.equals(aUsername)) {
				authorChip.setChipStrokeColorResource(R.color.colorPrimary);
				authorChip.setTextColor(ContextCompat.getColor(a.getContext(), R.color.white));
				authorChip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(a.getContext(), R.color.colorPrimary)));
			} else if (aLink != null && aLink.author.equals(aComment.author)) {
				authorChip.setChipStrokeColorResource(R.color.colorPrimary);
				authorChip.setTextColor(ContextCompat.getColor(a.getContext(), R.color.contrastColor));
				authorChip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(a.getContext(), R.color.colorSurfaceTranslucent)));
			} else {
				authorChip.setChipStrokeColorResource(R.color.colorSurfaceTranslucent);
				authorChip.setTextColor(ContextCompat.getColor(a.getContext(), R.color.contrastColor));
				authorChip.setChipBackgroundColor(ColorStateList.valueOf(ContextCompat.getColor(a.getContext(), R.color.colorSurfaceTranslucent)));
			}
			authorChip.setText(aComment.author);
			authorChip.setOnClickListener(new CommentUserClickListener(this, aComment, 0));
			if (aComment.isStickied) {
				pinnedIcon.setVisibility(View.VISIBLE);
			} else {
				pinnedIcon.setVisibility(View.GONE);
			}
			// The awards chip appears only for a positive total and shows the raw number.
			if (aComment.totalAwards > 0) {
				awardsChip.setText(String.valueOf(aComment.totalAwards));
				awardsChip.setVisibility(View.VISIBLE);
				awardsChip.setOnClickListener(new CommentActionClickListener(this, aCommentActionListener, aComment, 0));
			} else {
				awardsChip.setVisibility(View.GONE);
			}
			final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
			final String scoreString;
			// A hidden score shows "?"; any other score goes through NumberFormatter. The whole
			// string is then made bold.
			if (aComment.scoreHidden) {
				scoreString = "?";
			} else {
				scoreString = NumberFormatter.format(aComment.score);
			}
			Spannable spannableScore = new SpannableStringBuilder(scoreString);
			spannableScore.setSpan(boldSpan, 0, spannableScore.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
			scoreView.setText(spannableScore, TextView.BufferType.SPANNABLE);
			String[] timeArray = DisplayUtils.timeAgo(aComment.createdUtc, true);
			// timeAgo returns parts of the age, and its first two elements are joined with no
			// separator.
			final String timeString = timeArray[0] + timeArray[1];
			timestampView.setText(timeString);
			// likes is a nullable Boolean: null means no vote and shows no right-hand icon, true
			// shows the upvoted icon and false the downvoted icon. In each case a positive edited
			// value adds the edited icon on the left.
			if (aComment.likes == null) {
				scoreView.setCompoundDrawablesWithIntrinsicBounds(aComment.edited > 0.0 ? R.drawable.ic_edited_18dp : 0,
						0, 0, 0
				);
			} else if (aComment.likes) {
				scoreView.setCompoundDrawablesWithIntrinsicBounds(aComment.edited > 0.0 ? R.drawable.ic_edited_18dp : 0,
						0, R.drawable.ic_upvoted_24dp, 0
				);
			} else {
				scoreView.setCompoundDrawablesWithIntrinsicBounds(aComment.edited > 0.0 ? R.drawable.ic_edited_18dp : 0,
						0, R.drawable.ic_downvoted_24dp, 0
				);
			}
			// Text size is applied on every bind so a changed setting takes effect on recycled
			// rows.
			bodyView.setTextSize(FilterUtils.commentTextSize(a.getContext()));
			if (!aComment.collapsed) {
				// Flair was hidden at the start of bind, so it shows only when the flair text is
				// non-empty. Its HTML is parsed and then made bold.
				if (aComment.authorFlairText.length() > 0) {
					final Spanned flairSpanned = Html.fromHtml(aComment.authorFlairText);
					Spannable spannableFlair = new SpannableStringBuilder(flairSpanned);
					spannableFlair.setSpan(boldSpan, 0, spannableFlair.length(), SpannableStringBuilder.SPAN_EXCLUSIVE_EXCLUSIVE);
					flairView.setText(spannableFlair, TextView.BufferType.SPANNABLE);
					flairView.setVisibility(View.VISIBLE);
				}
				// Builds a fresh markdown renderer for each bind by registering the span, image
				// and styling plugins on one builder and then rendering into the body view.
				final SpanRenderer spanRenderer = new SpanRenderer();
				spanRenderer.add(new MarkdownQuotePlugin(1));
				spanRenderer.add(new MarkdownQuotePlugin(0));
				final ImageRequestBuilder loaderBuilder = ImageLoader.builder(a.getContext());
				loaderBuilder.use(MarkdownTextViewPlugin.create(a.getContext()));
				loaderBuilder.use(new BitmapTransform());
				loaderBuilder.use(spanRenderer);
				loaderBuilder.use(new BlurTransform(1));
				loaderBuilder.use(new CenterCropTransform());
				loaderBuilder.use(new CircleCropTransform());
				loaderBuilder.use(new GrayscaleTransform());
				loaderBuilder.use(new ColorFilterTransform());
				loaderBuilder.use(new BlurTransform(0));
				loaderBuilder.use(new ImageDecodeOptions());
				loaderBuilder.use(new ImageDiskCache());
				final RequestManager requestManager = Glide.with(a.getContext());
				final EventDispatcher glideStore = new EventDispatcher(21, requestManager);
				loaderBuilder.use(new ViewStyler(glideStore));
				loaderBuilder.use(new ViewStyler(8, this));
				// A highlighted comment renders its highlightBody() result instead of the raw
				// body.
				loaderBuilder.build().render(bodyView, aComment.isHighlighted ? aComment.highlightBody() : aComment.body);
				bodyView.setVisibility(View.VISIBLE);
				repliesView.setVisibility(View.GONE);
			} else {
				// A collapsed comment hides its body and flair and shows only how many descendants
				// are folded under it.
				repliesView.setText(a.getContext().getString(R.string.collapsed_comments, aComment.countDescendants()));
				repliesView.setVisibility(View.VISIBLE);
				flairView.setVisibility(View.GONE);
				bodyView.setVisibility(View.GONE);
			}
			// Comments without a post title are thread rows, and they end here with the post-title
			// block and chip group hidden.
			if (aComment.linkTitle.length() <= 0) {
				thingsContainer.setVisibility(View.GONE);
				chipGroup.setVisibility(View.GONE);
				return;
			}
			thingsContainer.setVisibility(View.VISIBLE);
			// Rows that carry their post's title replace the click handlers set above with another
			// handler of the same action code, and then reconnect the relay.
			CommentActionClickListener commentActionListener = new CommentActionClickListener(this, aCommentActionListener, aComment, 1);
			commentView.setOnClickListener(commentActionListener);
			bodyView.setOnClickListener(commentActionListener);
			ClickRelay.connect(commentView, bodyView);
			// In the inbox the chip group shows the new-message chip for unread items. The message
			// type is a comment reply when parentId starts with "t1" and a post reply otherwise.
			if (a.getContext() instanceof InboxActivity) {
				chipGroup.setVisibility(View.VISIBLE);
				authorChip.setText(aComment.author);
				if (aComment.isNew) {
					newMessageChip.setVisibility(View.VISIBLE);
				} else {
					newMessageChip.setVisibility(View.GONE);
				}
				if (aComment.parentId.startsWith("t1")) {
					messageTypeChip.setText(R.string.comment_reply);
				} else {
					messageTypeChip.setText(R.string.post_reply);
				}
				linkTitleView.setText(Html.fromHtml(aComment.linkTitle));
			} else {
				// Outside the inbox the author chip is reused to show the subreddit. Its icon is
				// cleared and its click handler is replaced, using code 1 instead of 0.
				chipGroup.setVisibility(View.GONE);
				authorChip.setText(a.getContext().getString(R.string.r_subreddit, aComment.subreddit));
				authorChip.setChipIcon(null);
				authorChip.setOnClickListener(new CommentUserClickListener(this, aComment, 1));
				linkTitleView.setText(Html.fromHtml(aComment.linkTitle));
			}
		} catch (Exception e) {
			// Any exception thrown during binding is printed and the method returns, which leaves
			// the row in whatever state the steps before it had reached.
			e.printStackTrace();
		}
	}

	/**
	 * Maps an indent level to one of ten colour resources. Any level outside 1 to 10 falls back to
	 * the level-1 colour, so a depth of 12 repeats that colour.
	 */
	public final int indentColor(int level) {
		if (level == 1) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_1, null);
		} else if (level == 2) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_2, null);
		} else if (level == 3) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_3, null);
		} else if (level == 4) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_4, null);
		} else if (level == 5) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_5, null);
		} else if (level == 6) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_6, null);
		} else if (level == 7) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_7, null);
		} else if (level == 8) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_8, null);
		} else if (level == 9) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_9, null);
		} else if (level == 10) {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_10, null);
		} else {
			return ResourcesCompat.getColor(a.getResources(), R.color.comment_indent_1, null);
		}
	}

	/**
	 * Returns the icon's width from its last measure pass, which is 0 before the icon has been
	 * measured.
	 */
	public final float getUpvoteIconWidth() {
		return upvoteIcon.getMeasuredWidth();
	}

	/**
	 * Returns the row to idle after an upvote swipe: it stops and hides the upvote icon and sets a
	 * grey background without animating.
	 */
	public final void resetUpvote() {
		voteState = 4;
		upvoteIcon.clearAnimation();
		upvoteIcon.setVisibility(View.GONE);
		a.setBackgroundColor(ContextCompat.getColor(a.getContext(), R.color.grey));
	}

	/**
	 * Fades the row background over 200ms from the current vote's colour to grey, using
	 * ArgbEvaluator to blend the ARGB values. An update listener receives each blended value as
	 * the animation runs. When voteState is 1 the upvote icon scales down; for any other state the
	 * more icon scales down. The state always ends at the idle value 4.
	 */
	public final void animateVote() {
		final int startingColor;
		switch (voteState - 1) {
			case 0:
				startingColor = ContextCompat.getColor(a.getContext(), R.color.upvote);
				break;
			case 1:
				startingColor = ContextCompat.getColor(a.getContext(), R.color.downvote);
				break;
			case 2:
				startingColor = ContextCompat.getColor(a.getContext(), R.color.colorPrimary);
				break;
			default:
				startingColor = ContextCompat.getColor(a.getContext(), R.color.grey);
				break;
		}
		int[] colors = {startingColor, ContextCompat.getColor(a.getContext(), R.color.grey)};
		ValueAnimator animator = new ValueAnimator();
		animator.setIntValues(colors);
		animator.setEvaluator(new ArgbEvaluator());
		animator.addUpdateListener(
				new BackgroundColorUpdateListener(this, 0)
		);
		animator.setDuration(200);
		animator.start();
		if (voteState == 1) {
			upvoteIcon.startAnimation(scaleDownAnimation);
		} else {
			moreIcon.startAnimation(scaleDownAnimation);
		}
		voteState = 4;
	}

	/**
	 * Same as resetUpvote but for the downvote side: it stops and hides the more icon, clears the
	 * state and sets the background to grey.
	 */
	public final void resetDownvote() {
		voteState = 4;
		moreIcon.clearAnimation();
		moreIcon.setVisibility(View.GONE);
		a.setBackgroundColor(ContextCompat.getColor(a.getContext(), R.color.grey));
	}

	/**
	 * Every branch applies indentColor(level), so the tint follows that method's mapping,
	 * including its fallback to the level-1 colour for levels outside 1 to 10.
	 */
	public final void tintIndent(Drawable drawable, int level) {
		if (level == 1) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 2) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 3) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 4) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 5) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 6) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 7) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 8) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 9) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else if (level == 10) {
			DrawableCompat.setTint(drawable, indentColor(level));
		} else {
			DrawableCompat.setTint(drawable, indentColor(level));
		}
	}
}
