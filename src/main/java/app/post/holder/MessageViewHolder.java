/*
 * Binds one inbox message row: a chip marking unread messages, the author chip, subject, formatted
 * time, the markdown-rendered body and a compact list of replies. bind first renders the message
 * itself, then rebuilds the replies container and sets up click handling for the row. The body
 * goes through a markdown pipeline that is built on each bind from the markdown package's plugins
 * and transforms and drawn into bodyView. Replies are shown as plain text, one line each, and new
 * ones get an accent-colored prefix.
 */
package app.post.holder;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Message;

import recycler.RecyclerHolder;

import callbacks.MessageCallbacks;

import app.actions.ActionClickListener;
import app.actions.ViewStyler;
import app.callbacks.DisplayUtils;
import app.ui.handlers.EventDispatcher;

import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.ImageDiskCache;
import app.colors.ColorResources;
import androidx.core.content.ContextCompat;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import app.feedback.TouchFeedback;
import markdown.ColorFilterTransform;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownTextViewPlugin;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import app.util.FilterUtils;
import markdown.SpanRenderer;

import java.util.LinkedList;

public final class MessageViewHolder extends RecyclerHolder {

    public final LinearLayout contentView;
    public final Chip newMessageChip;
    public final Chip authorChip;
    public final TextView subjectView;
    public final TextView timestampView;
    public final TextView bodyView;
    public final LinearLayout repliesContainer;

    public MessageViewHolder(View itemView) {
        super(itemView);
        this.contentView = itemView.findViewById(R.id.content_view);
        this.newMessageChip = itemView.findViewById(R.id.chip_new_message);
        this.authorChip = itemView.findViewById(R.id.chip_author);
        this.subjectView = itemView.findViewById(R.id.message_subject);
        this.timestampView = itemView.findViewById(R.id.message_timestamp);
        this.bodyView = itemView.findViewById(R.id.message_body);
        this.repliesContainer = itemView.findViewById(R.id.message_replies_container);
    }

    /**
     * The two try blocks fail separately. An exception while rendering the body still lets the
     * replies list and click listeners be set for this message.
     */
    public final void bind(Message message, final MessageCallbacks callbacks) {
        try {
            // The chip is set in both directions because a recycled row may still carry the state
            // of a different message.
            if (message.isNew) {
                this.newMessageChip.setVisibility(View.VISIBLE);
            } else {
                this.newMessageChip.setVisibility(View.GONE);
            }

            this.authorChip.setText(message.author);
            this.authorChip.setOnClickListener(new androidx.appcompat.widget.c_2(this, 20, message));

            StyleSpan boldStyle = new StyleSpan(android.graphics.Typeface.BOLD);
            // formatTimestamp returns its result in parts. The first two elements are joined
            // without a separator to form the displayed time.
            String[] timestampInfo = DisplayUtils.formatTimestamp(message.createdUtc, true);
            this.timestampView.setText(timestampInfo[0] + timestampInfo[1]);
            this.subjectView.setText(message.subject);

            // The text size is fetched from FilterUtils for this context on every bind rather than
            // fixed in the layout.
            this.bodyView.setTextSize(FilterUtils.getBodyTextSize(this.itemView.getContext()));

            final SpanRenderer spanRenderer = new SpanRenderer();

            spanRenderer.addPlugin(new MarkdownQuotePlugin(1));
            spanRenderer.addPlugin(new MarkdownQuotePlugin(0));

            // Builds a fresh rendering pipeline on every bind. It combines the span renderer with
            // two quote plugins, the markdown plugin, the image transforms, decode options, a disk
            // cache and two ViewStyler instances: one wraps a Glide RequestManager and one is tied
            // to this holder. build().into then renders message.body into bodyView.
            final ImageRequestBuilder builder = ImageLoader.with(this.itemView.getContext());

            builder.add(MarkdownTextViewPlugin.create(this.itemView.getContext()));
            builder.add(new BitmapTransform());
            builder.add(spanRenderer);
            builder.add(new BlurTransform(1));
            builder.add(new CenterCropTransform());
            builder.add(new CircleCropTransform());
            builder.add(new GrayscaleTransform());
            builder.add(new ColorFilterTransform());
            builder.add(new BlurTransform(0));
            builder.add(new ImageDecodeOptions());

            Object diskCacheLock = ImageDiskCache.lock;
            this.itemView.getContext();
            builder.add(new ImageDiskCache());

            final RequestManager requestManager = Glide.with(this.itemView.getContext());
            builder.add(new ViewStyler(new EventDispatcher(21, requestManager)));
            builder.add(new ViewStyler(12, this));
            builder.build().into(this.bodyView, message.body);
        } catch (Exception ignored) {
        }

        try {
            final LinkedList<Message> replies = message.replies;

            // The container is cleared only when there are replies to add. With no replies it is
            // only hidden, so its old children stay but are not shown.
            if (replies.size() > 0) {
                this.repliesContainer.removeAllViews();
                this.repliesContainer.setVisibility(View.VISIBLE);

                for (Message reply : replies) {
                    SpannableString spannableString = null;

                    if (reply.isNew) {
                        // The prefix "NEW" plus two spaces is five characters long, so the spans
                        // over 0 to 5 color and bold exactly the prefix and leave the reply body
                        // unstyled.
                        spannableString = new SpannableString("NEW  " + reply.body);
                        Object colorLock = ColorResources.lock;
                        int color = ContextCompat.getColor(this.itemView.getContext(), R.color.colorAccent);

                        spannableString.setSpan(new ForegroundColorSpan(color), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        spannableString.setSpan(new StyleSpan(Typeface.BOLD), 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        spannableString = new SpannableString(reply.body);
                    }

                    // Each reply gets a new one-line TextView that ends in an ellipsis. It has a
                    // reply icon on the left, with 5 dp, converted to pixels, between the icon and
                    // the text.
                    final TextView replyView = new TextView(this.itemView.getContext());

                    replyView.setText(spannableString, TextView.BufferType.SPANNABLE);
                    replyView.setSingleLine(true);
                    replyView.setMaxLines(1);
                    replyView.setEllipsize(TextUtils.TruncateAt.END);
                    replyView.setGravity(Gravity.CENTER_VERTICAL);
                    replyView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_message_reply_24dp, 0, 0, 0);
                    replyView.setCompoundDrawablePadding(DisplayUtils.dpToPx(5));

                    this.repliesContainer.addView(replyView);
                }
            } else {
                this.repliesContainer.setVisibility(View.GONE);
            }

            // One listener instance serves both the row and the body text, so a tap on either one
            // runs the same message action.
            final View.OnClickListener contentClickListener = new ActionClickListener(this, callbacks, message, 9);

            this.contentView.setOnClickListener(contentClickListener);
            this.bodyView.setOnClickListener(contentClickListener);
            TouchFeedback.apply(this.contentView, this.bodyView);
        } catch (Exception ignored) {}
    }
}
