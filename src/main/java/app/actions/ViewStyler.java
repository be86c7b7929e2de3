package app.actions;

import android.text.SpannableStringBuilder;
import android.text.method.MovementMethod;
import android.widget.TextView;

import adapters.MessageViewHolder;
import adapters.RuleViewHolder;
import app.markdown.spans.SpanFactory;
import app.post.holder.CommentViewHolder;
import app.post.holder.LinkViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.SelfPostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.ui.CommentMenuFragment;
import app.ui.SidebarFragment;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import core.CoreMarkdownPlugin;
import core.ThemeStyle;
import drawables.DrawableCallback;
import drawables.DrawableSpan;
import drawables.LoadingDrawable;
import helpers.StringBuilderKt;
import images.ImageStore;
import loaders.DrawableLoader;
import markdown.BasePlugin;
import markdown.ConfigurationBuilder;
import markdown.PluginRegistry;
import nodes.ImageNode;
import recycler.RecyclerHolder;
import scheduling.AttachListener;
import tasks.ViewTask;
import util.ViewUtils;

/**
 * Markdown plugin whose behaviour depends on {@code kind}: 0-12 apply theme colors
 * taken from the owning screen or view holder, 13 loads images, 14 sets the movement method.
 */
public final class ViewStyler extends BasePlugin {
    /**
     * Selects the behaviour of every callback. Kinds 0-12 expect payload to be the matching screen
     * or view holder, 13 a DrawableLoader and 14 a MovementMethod. Any other type fails its cast.
     */
    public final int kind;
    public final Object payload;

    public ViewStyler(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    /**
     * Builds kind 14. The payload is what beforeSetText installs as the view's movement method.
     */
    public ViewStyler() {
        this.kind = 14;
        this.payload = null;
    }

    /**
     * Builds kind 13. The loader made here is the one configureConfiguration hands to the
     * configuration builder.
     */
    public ViewStyler(ImageStore store) {
        this.kind = 13;
        this.payload = new DrawableLoader(store);
    }

    @Override
    public void configure(PluginRegistry registry) {
        switch (kind) {
        case 14:
            ((CoreMarkdownPlugin) registry.getCorePlugin()).explicitMovementMethod = true;
            break;
        default:
            break;
        }
    }

    @Override
    public void configureSpansFactory(androidx.lifecycle.y_2 registryBuilder) {
        switch (kind) {
        case 13:
            // Kind 13 registers a span factory for image nodes. No other kind adds span factories.
            registryBuilder.b(ImageNode.class, new SpanFactory(9));
            break;
        default:
            break;
        }
    }

    @Override
    public void configureConfiguration(ConfigurationBuilder providerBuilder) {
        switch (kind) {
        case 13:
            // Holds only when payload came from the ImageStore constructor. The two-argument
            // constructor with kind 13 must also pass a DrawableLoader.
            providerBuilder.drawableLoader = (DrawableLoader) payload;
            break;
        default:
            break;
        }
    }

    @Override
    public void beforeSetText(TextView textView, SpannableStringBuilder out) {
        switch (kind) {
        case 13:
            // Runs while the previous text and its drawable spans are still in the view, before
            // the new text replaces them.
            ViewUtils.unscheduleDrawables(textView);
            break;
        case 14:
            MovementMethod movementMethodPlugin = textView.getMovementMethod();
            MovementMethod currentMovement = (MovementMethod)payload;
            // This is a reference comparison. setMovementMethod is called only when a different
            // instance is set, so repeated renders leave the view alone.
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
            // Holds the hash of the text last processed. It is null on the view's first render.
            Integer previousState = (Integer) textView.getTag(R.id.markwon_drawables_scheduler_last_text_hashcode);
            int hashCode = textView.getText().hashCode();

            // Only reschedule the drawables when the text actually changed
            if (previousState == null || previousState != hashCode) {

                // Stored before looking for spans, so text with no drawables is not examined again
                // on the next call.
                textView.setTag(R.id.markwon_drawables_scheduler_last_text_hashcode, hashCode);

                DrawableSpan[] spans = ViewUtils.extractDrawableSpans(textView);

                if (spans != null && spans.length > 0) {

                    final Object tag = textView.getTag(R.id.markwon_drawables_scheduler);
                    // The tag marks that the attach listener is already installed. Each view gets
                    // at most one, however often its text is set.
                    if (tag == null) {
                        AttachListener attachStateListener = new AttachListener(textView, 1);
                        textView.addOnAttachStateChangeListener(attachStateListener);
                        textView.setTag(R.id.markwon_drawables_scheduler, attachStateListener);
                    }


                    // One task is shared by the callbacks of all drawables in this text.
                    final ViewTask removerDelayed = new ViewTask(6, textView);

                    for (DrawableSpan span : spans) {
                        LoadingDrawable drawable = span.drawable;
                        // The bounds are captured now and passed to the callback.
                        drawable.setLoadCallback(new DrawableCallback(textView, removerDelayed, drawable.getBounds()));
                    }
                }
            }

            break;
        default:
            break;
        }
    }

    /**
     * Kinds 7, 9, 10 and 11 use the border color and the others use subtext. Quote and rule always
     * get the same color. Kinds 13, 14 and unknown kinds leave the style unchanged.
     */
    @Override
    public void configureTheme(ThemeStyle style) {
        switch (kind) {
        case 0:
            EditPostActivity editPostActivity = (EditPostActivity) this.payload;
            style.quoteColor = editPostActivity.getResources().getColor(R.color.subtext, null);
            style.ruleColor = editPostActivity.getResources().getColor(R.color.subtext, null);
            break;
        case 1:
            MarkdownEditorActivity markdownEditorActivity = (MarkdownEditorActivity) this.payload;
            style.quoteColor = markdownEditorActivity.getResources().getColor(R.color.subtext, null);
            style.ruleColor = markdownEditorActivity.getResources().getColor(R.color.subtext, null);
            break;
        case 2:
            SendMessageActivity sendMessageActivity = (SendMessageActivity) this.payload;
            style.quoteColor = sendMessageActivity.getResources().getColor(R.color.subtext, null);
            style.ruleColor = sendMessageActivity.getResources().getColor(R.color.subtext, null);
            break;
        case 3:
            SubmitPostActivity submitPostActivity = (SubmitPostActivity) this.payload;
            style.quoteColor = submitPostActivity.getResources().getColor(R.color.subtext, null);
            style.ruleColor = submitPostActivity.getResources().getColor(R.color.subtext, null);
            break;
        case 4:
            CommentMenuFragment commentMenuFragment = (CommentMenuFragment) this.payload;
            // When g() returns null, the style keeps its existing quote and rule colors.
            if (commentMenuFragment.g() != null) {
                style.quoteColor = commentMenuFragment.g().getResources().getColor(R.color.subtext, null);
                style.ruleColor = commentMenuFragment.g().getResources().getColor(R.color.subtext, null);
            }
            break;
        case 5:
            SidebarFragment sidebarFragment = (SidebarFragment) this.payload;
            // Unlike kinds 0-4, n() is used directly for getColor, with no null check.
            style.quoteColor = sidebarFragment.n().getColor(R.color.subtext, null);
            style.ruleColor = sidebarFragment.n().getColor(R.color.subtext, null);
            break;
        case 6:
            RecyclerHolder messageHolder = (MessageViewHolder) this.payload;
            // Kinds 6-12 resolve colors through the holder's item view instead of an activity.
            style.quoteColor = StringBuilderKt.getColor(messageHolder.itemView, R.color.subtext, null);
            style.ruleColor = StringBuilderKt.getColor(messageHolder.itemView, R.color.subtext, null);
            break;
        case 7:
            RecyclerHolder ruleHolder = (RuleViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(ruleHolder.itemView, R.color.border, null);
            style.ruleColor = StringBuilderKt.getColor(ruleHolder.itemView, R.color.border, null);
            break;
        case 8:
            RecyclerHolder commentHolder = (CommentViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(commentHolder.itemView, R.color.subtext, null);
            style.ruleColor = StringBuilderKt.getColor(commentHolder.itemView, R.color.subtext, null);
            break;
        case 9:
            RecyclerHolder postHolder = (PostViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(postHolder.itemView, R.color.border, null);
            style.ruleColor = StringBuilderKt.getColor(postHolder.itemView, R.color.border, null);
            break;
        case 10:
            RecyclerHolder submissionHolder = (SubmissionViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(submissionHolder.itemView, R.color.border, null);
            style.ruleColor = StringBuilderKt.getColor(submissionHolder.itemView, R.color.border, null);
            break;
        case 11:
            RecyclerHolder linkHolder = (LinkViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(linkHolder.itemView, R.color.border, null);
            style.ruleColor = StringBuilderKt.getColor(linkHolder.itemView, R.color.border, null);
            break;
        case 12:
            RecyclerHolder selfPostHolder = (SelfPostViewHolder) this.payload;
            style.quoteColor = StringBuilderKt.getColor(selfPostHolder.itemView, R.color.subtext, null);
            style.ruleColor = StringBuilderKt.getColor(selfPostHolder.itemView, R.color.subtext, null);
            break;
        default:
            return;
        }
    }

    /**
     * Same as calling the ImageStore constructor, which gives a kind 13 plugin.
     */
    public static ViewStyler createImageStyler(ImageStore store) {
        return new ViewStyler(store);
    }

}
