/*
 * A Markwon plugin whose kind picks which hooks do work and how payload is cast. Markwon calls
 * configure, configureSpansFactory, configureConfiguration and configureTheme while it is built,
 * and beforeSetText and afterSetText around each text it sets on a TextView. Kinds 0 to 12 act
 * only in configureTheme, kind 13 in the span, configuration and text hooks, and kind 14 in
 * configure and beforeSetText. Every kind also installs the same link resolver. A payload of the
 * wrong type for its kind fails with ClassCastException when the matching hook runs.
 */
package app.actions;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.widget.TextView;

import adapters.MessageViewHolder;
import adapters.RuleViewHolder;
import app.markdown.spans.SpanFactory;
import app.security.AppEventHandler;
import holder.CommentViewHolder;
import app.post.holder.PostViewHolder2;
import app.post.holder.PostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.ui.CommentMenuFragment;
import app.ui.SidebarFragment;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import io.noties.markwon.core.CorePlugin;
import io.noties.markwon.core.MarkwonTheme;
import androidx.core.content.res.ResourcesCompat;
import images.ImageStore;
import loaders.DrawableLoader;
import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import org.commonmark.node.Image;
import recycler.RecyclerHolder;
import io.noties.markwon.image.AsyncDrawableScheduler;

/**
 * Markdown plugin whose behaviour depends on {@code kind}: 0-12 apply theme colors
 * taken from the owning screen or view holder, 13 loads images, 14 sets the movement method.
 */
public final class ViewStyler extends AbstractMarkwonPlugin {
    /**
     * Kinds 0 to 12 need a screen or view holder as payload, 13 a DrawableLoader and 14 a
     * MovementMethod; values outside 0 to 14 make every hook except the link resolver a no-op.
     */
    public final int kind;
    public final Object payload;

    /**
     * For the theme kinds 0 to 12; payload is not checked here, so a mismatch shows up only in
     * configureTheme.
     */
    public ViewStyler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    public ViewStyler() {
        this.kind = 14;
        // The shared LinkMovementMethod instance, which beforeSetText compares by reference.
        this.payload = LinkMovementMethod.getInstance();
    }

    public ViewStyler(ImageStore store) {
        this.kind = 13;
        // A new loader for each plugin, registered with Markwon in configureConfiguration.
        this.payload = new DrawableLoader(store);
    }

    @Override
    public void configure(MarkwonPlugin.Registry registry) {
        switch (kind) {
        case 14:
            // Telling CorePlugin that the movement method is set explicitly stops it applying its
            // own, so the one set in beforeSetText is the only one.
            registry.require(CorePlugin.class).hasExplicitMovementMethod(true);
            break;
        default:
            break;
        }
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder registryBuilder) {
        switch (kind) {
        case 13:
            // Only kind 13 registers a span factory, so for other kinds image nodes keep whatever
            // factory other plugins set.
            registryBuilder.setFactory(Image.class, new SpanFactory(9));
            break;
        default:
            break;
        }
    }

    @Override
    public void configureConfiguration(MarkwonConfiguration.Builder providerBuilder) {
        // Every kind hands tapped links to the app's resolver, which opens them with LinkOpener.
        providerBuilder.linkResolver(new AppEventHandler());
        switch (kind) {
        case 13:
            providerBuilder.asyncDrawableLoader((DrawableLoader) payload);
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeSetText(TextView textView, Spanned out) {
        switch (kind) {
        case 13:
            // Cancels loads scheduled for the previous text, so drawables from replaced content
            // stop updating this view.
            AsyncDrawableScheduler.unschedule(textView);
            break;
        case 14:
            MovementMethod movementMethodPlugin = textView.getMovementMethod();
            MovementMethod currentMovement = (MovementMethod)payload;
            // Setting it only when it differs avoids resetting the movement method on every
            // setText.
            if(movementMethodPlugin != currentMovement){
                textView.setMovementMethod(currentMovement);
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void afterSetText(TextView textView) {
        switch (kind) {
        case 13:
            // Schedules the drawables of the new text, once per changed text.
            AsyncDrawableScheduler.schedule(textView);
            break;
        default:
            break;
        }
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder style) {
        switch (kind) {
        case 0:
            EditPostActivity editPostActivity = (EditPostActivity) this.payload;
            // Block quotes and thematic breaks get the same color in every theme kind; only the
            // color resource and the source of Resources differ.
            style.blockQuoteColor(editPostActivity.getResources().getColor(R.color.subtext, null));
            style.thematicBreakColor(editPostActivity.getResources().getColor(R.color.subtext, null));
            break;
        case 1:
            MarkdownEditorActivity markdownEditorActivity = (MarkdownEditorActivity) this.payload;
            style.blockQuoteColor(markdownEditorActivity.getResources().getColor(R.color.subtext, null));
            style.thematicBreakColor(markdownEditorActivity.getResources().getColor(R.color.subtext, null));
            break;
        case 2:
            SendMessageActivity sendMessageActivity = (SendMessageActivity) this.payload;
            style.blockQuoteColor(sendMessageActivity.getResources().getColor(R.color.subtext, null));
            style.thematicBreakColor(sendMessageActivity.getResources().getColor(R.color.subtext, null));
            break;
        case 3:
            SubmitPostActivity submitPostActivity = (SubmitPostActivity) this.payload;
            style.blockQuoteColor(submitPostActivity.getResources().getColor(R.color.subtext, null));
            style.thematicBreakColor(submitPostActivity.getResources().getColor(R.color.subtext, null));
            break;
        case 4:
            CommentMenuFragment commentMenuFragment = (CommentMenuFragment) this.payload;
            // A fragment not attached to an activity returns null here, and the theme then keeps
            // Markwon's default colors.
            if (commentMenuFragment.getActivity() != null) {
                style.blockQuoteColor(commentMenuFragment.getActivity().getResources().getColor(R.color.subtext, null));
                style.thematicBreakColor(commentMenuFragment.getActivity().getResources().getColor(R.color.subtext, null));
            }
            break;
        case 5:
            SidebarFragment sidebarFragment = (SidebarFragment) this.payload;
            // Requires the sidebar fragment to be attached, as Fragment.getResources throws
            // IllegalStateException otherwise.
            style.blockQuoteColor(sidebarFragment.getResources().getColor(R.color.subtext, null));
            style.thematicBreakColor(sidebarFragment.getResources().getColor(R.color.subtext, null));
            break;
        case 6:
            RecyclerHolder messageHolder = (MessageViewHolder) this.payload;
            // View holders take Resources from their itemView; ResourcesCompat.getColor with a
            // null theme resolves the color without theme attributes.
            style.blockQuoteColor(ResourcesCompat.getColor(messageHolder.itemView.getResources(), R.color.subtext, null));
            style.thematicBreakColor(ResourcesCompat.getColor(messageHolder.itemView.getResources(), R.color.subtext, null));
            break;
        case 7:
            RecyclerHolder ruleHolder = (RuleViewHolder) this.payload;
            // Kinds 7, 9, 10 and 11 use the border color, and the other theme kinds use subtext.
            style.blockQuoteColor(ResourcesCompat.getColor(ruleHolder.itemView.getResources(), R.color.border, null));
            style.thematicBreakColor(ResourcesCompat.getColor(ruleHolder.itemView.getResources(), R.color.border, null));
            break;
        case 8:
            CommentViewHolder commentHolder = (CommentViewHolder) this.payload;
            style.blockQuoteColor(ResourcesCompat.getColor(commentHolder.itemView.getResources(), R.color.subtext, null));
            style.thematicBreakColor(ResourcesCompat.getColor(commentHolder.itemView.getResources(), R.color.subtext, null));
            break;
        case 9:
            RecyclerHolder postHolder = (PostViewHolder) this.payload;
            style.blockQuoteColor(ResourcesCompat.getColor(postHolder.itemView.getResources(), R.color.border, null));
            style.thematicBreakColor(ResourcesCompat.getColor(postHolder.itemView.getResources(), R.color.border, null));
            break;
        case 10:
            RecyclerHolder submissionHolder = (PostViewHolder2) this.payload;
            style.blockQuoteColor(ResourcesCompat.getColor(submissionHolder.itemView.getResources(), R.color.border, null));
            style.thematicBreakColor(ResourcesCompat.getColor(submissionHolder.itemView.getResources(), R.color.border, null));
            break;
        case 11:
            RecyclerHolder linkHolder = (SubmissionViewHolder) this.payload;
            style.blockQuoteColor(ResourcesCompat.getColor(linkHolder.itemView.getResources(), R.color.border, null));
            style.thematicBreakColor(ResourcesCompat.getColor(linkHolder.itemView.getResources(), R.color.border, null));
            break;
        case 12:
            // This MessageViewHolder comes from app.post.holder, a different class from the
            // adapters one cast in kind 6.
            RecyclerHolder selfPostHolder = (app.post.holder.MessageViewHolder) this.payload;
            style.blockQuoteColor(ResourcesCompat.getColor(selfPostHolder.itemView.getResources(), R.color.subtext, null));
            style.thematicBreakColor(ResourcesCompat.getColor(selfPostHolder.itemView.getResources(), R.color.subtext, null));
            break;
        default:
            // Kinds 13 and 14, and any value outside 0 to 12, leave the theme untouched.
            return;
        }
    }

    public static ViewStyler createImageStyler(ImageStore store) {
        // Same result as the ImageStore constructor; create below does the same.
        return new ViewStyler(store);
    }

    public static ViewStyler create(ImageStore store) {
        return new ViewStyler(store);
    }

}
