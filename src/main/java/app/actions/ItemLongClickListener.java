/*
 * Handles long presses, and a kind code chooses the behaviour. Kind 0 copies a link's title to the
 * clipboard and confirms it with a snackbar. Kind 1 starts dragging a subscription row on the sort
 * screen, and any other kind hands the comment to a comment action listener. The meaning of target
 * and data depends on the kind, and both are cast without checks when the press arrives. Every
 * branch returns true, so the press is reported as consumed.
 */
package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.google.android.material.snackbar.Snackbar;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import adapters.SubscriptionViewHolder;
import adapters.SubscriptionsAdapter;
import listeners.CommentActionListener;

import java.util.WeakHashMap;

public final class ItemLongClickListener implements View.OnLongClickListener {

    /**
     * For kind 0 this is the comments activity, for kind 1 the subscriptions adapter, and
     * otherwise the pressed comment.
     */
    public final Object target;
    public final Object data;
    public final int kind;

    public ItemLongClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * Shortcut for the comment case; kind 2 reaches the default branch of onLongClick.
     */
    public ItemLongClickListener(CommentActionListener data, Comment target) {
        this.kind = 2;
        this.data = data;
        this.target = target;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (kind) {
            case 0:
                CommentsActivity activity = (CommentsActivity) target;
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The copied text is the link's spanned title; the label "Title" is only the
                // clip's description.
                ClipData clip = ClipData.newPlainText("Title", ((Link) data).titleSpanned);
                clipboard.setPrimaryClip(clip);
                Snackbar.make(activity.rootView, activity.getString(R.string.copied_to_clipboard_title), Snackbar.LENGTH_LONG).show();
                return true;

            case 1:
                // The drag helper is held by the sort activity and is reached through the
                // adapter's listener, which must be that activity.
                SortSubscriptionsActivity sortActivity = ((SortSubscriptionsActivity) ((SubscriptionsAdapter) target).listener);
                RecyclerView.ViewHolder holder = (SubscriptionViewHolder) data;
                // The helper logs and ignores the call when dragging is not enabled or the row is
                // not a child of its RecyclerView.
                sortActivity.itemTouchHelper.startDrag(holder);
                return true;

            default:
                ((CommentActionListener) data).onCommentLongClick((Comment) target);
                return true;
        }
    }
}
