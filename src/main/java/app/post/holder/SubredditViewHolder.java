/*
 * Binds one subreddit row: icon, name, member count, an NSFW chip and, for subreddits the user is
 * not subscribed to, the rendered public description. Preferences are fetched once in the
 * constructor, but the adult content flag is read on every bind. Subscription state comes from the
 * SessionManager singleton, and a tap on the row goes to the callbacks through an
 * ActionClickListener.
 */
package app.post.holder;

import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import recycler.RecyclerHolder;

import callbacks.SubredditCallbacks;

import app.actions.ActionClickListener;
import app.actions.ViewStyler;
import app.network.SessionManager;

import markdown.SpanRenderer;
import app.util.NumberFormatter;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.MarkdownTextViewPlugin;
import markdown.ColorFilterTransform;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.CircleCropTransform;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;

public final class SubredditViewHolder extends RecyclerHolder {

    public final ImageView iconView;
    public final TextView titleView;
    public final TextView subscribersView;
    public final TextView descriptionView;
    public final Chip nsfwChip;
    public final SharedPreferences preferences;

    public SubredditViewHolder(View itemView) {
        super(itemView);

        this.preferences = PreferenceManager.getDefaultSharedPreferences(itemView.getContext());
        this.iconView = itemView.findViewById(R.id.subreddit_icon);
        this.titleView = itemView.findViewById(R.id.subreddit_title);
        this.subscribersView = itemView.findViewById(R.id.subscribers);
        this.descriptionView = itemView.findViewById(R.id.description);
        this.nsfwChip = itemView.findViewById(R.id.chip_nsfw);
    }

    public final void bind(Subreddit subreddit, final SubredditCallbacks callbacks) {
        // The flag defaults to false, so NSFW icons stay hidden until the setting is turned on.
        final boolean displayAdultContent = this.preferences.getBoolean("adult_content", false);

        // && binds tighter than ||, so the placeholder is used when the subreddit is NSFW and
        // adult content is off, or when the icon is null or empty. An NSFW subreddit with adult
        // content on and a non-empty icon loads that icon.
        if (!displayAdultContent && subreddit.over18 ||
                subreddit.communityIcon == null || subreddit.communityIcon.length() == 0) {
            // Clearing the Glide request first cancels any load still pending for this recycled
            // ImageView, so that load cannot replace the placeholder later.
            Glide.with(this.itemView.getContext()).clear(this.iconView);
            this.iconView.setImageResource(R.drawable.frontpage);
        } else {
            final RequestBuilder<Drawable> request = Glide.with(this.itemView.getContext()).load(subreddit.communityIcon);
            request.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
            request.circleCrop().into(this.iconView);
        }

        this.titleView.setText(subreddit.displayName);
        // The count is formatted by NumberFormatter and inserted into the member_count string
        // resource.
        this.subscribersView.setText(this.itemView.getContext().getString(R.string.member_count, NumberFormatter.format(subreddit.subscribers)));
        this.subscribersView.setVisibility(View.VISIBLE);

        if (subreddit.over18) {
            nsfwChip.setVisibility(View.VISIBLE);
        } else {
            nsfwChip.setVisibility(View.GONE);
        }

        // Rows for subscribed subreddits hide the description, whatever its content.
        if (SessionManager.getInstance().subscriptions.contains(subreddit)) {
            this.descriptionView.setVisibility(View.GONE);
        } else {
            if (subreddit.publicDescription != null && subreddit.publicDescription.length() > 0) {

                // The description uses the same markdown pipeline as a message body, but with one
                // quote plugin, no decode options, no disk cache and a ViewStyler with no
                // arguments.
                final SpanRenderer spanRenderer = new SpanRenderer();

                spanRenderer.addPlugin(new MarkdownQuotePlugin(1));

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
                builder.add(new ViewStyler());
                builder.build().into(this.descriptionView, subreddit.publicDescription);

                this.descriptionView.setVisibility(View.VISIBLE);
            } else {
                this.descriptionView.setVisibility(View.GONE);
            }
        }

        // The listener is replaced on every bind, so it refers to the subreddit most recently
        // bound to this row.
        this.itemView.setOnClickListener(new ActionClickListener(this, callbacks, subreddit, 10));
    }
}
