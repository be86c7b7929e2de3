package app.actions;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.util.Log;
import android.view.VelocityTracker;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.SortSubscriptionsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import adapters.SubscriptionViewHolder;
import adapters.SubscriptionsAdapter;
import listeners.CommentActionListener;

import java.util.WeakHashMap;

/**
 * Kind 0 copies a link title, kind 1 starts dragging a subscription row, and any other kind
 * forwards a comment long click. Every branch returns true, so the long click is always consumed.
 */
public final class ItemLongClickListener implements View.OnLongClickListener {

    public final Object target;
    public final Object data;
    public final int kind;

    public ItemLongClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    /**
     * In this form, data holds the listener and target holds the comment.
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
                ClipData clip = ClipData.newPlainText("Title", ((Link) data).spannedTitle);
                clipboard.setPrimaryClip(clip);
                i8.n_2.i(activity.rootView, activity.getString(R.string.copied_to_clipboard_title), 0).k();
                return true;

            case 1:
                SortSubscriptionsActivity sortActivity = ((SortSubscriptionsActivity) ((SubscriptionsAdapter) target).listener);
                j1.r1_2 holder = (SubscriptionViewHolder) data;
                j1.g0_2 touchHelper = sortActivity.itemTouchHelper;
                RecyclerView recyclerView = touchHelper.r;
                int movementFlags = touchHelper.m.e(recyclerView, holder);
                // triggers initialisation of the view helper class
                WeakHashMap viewMap = m0.w0_2.a;
                // A drag starts only when the flags masked with 0xff0000 are nonzero and the
                // holder's view is a direct child of touchHelper.r. Otherwise an error is logged
                // and nothing moves.
                final boolean canDrag = (j1.d0_2.b(movementFlags, m0.f0_2.d(recyclerView)) & 0xff0000) != 0;
                if (canDrag) {
                    if (holder.a.getParent() == touchHelper.r) {
                        if (touchHelper.t != null) {
                            // The previous tracker is recycled before a new one is obtained, so at
                            // most one is held. The i and h values are reset to zero before r is
                            // called.
                            touchHelper.t.recycle();
                        }

                        touchHelper.t = VelocityTracker.obtain();
                        touchHelper.i = 0.0F;
                        touchHelper.h = 0.0F;
                        touchHelper.r(holder, 2);
                    } else {
                        Log.e("ItemTouchHelper", "Start drag has been called with a view holder which is not a child of " + "the RecyclerView which is controlled by this ItemTouchHelper.");
                    }
                } else {
                    Log.e("ItemTouchHelper", "Start drag has been called but dragging is not enabled");
                }
                return true;

            default:
                ((CommentActionListener) data).onCommentLongClick((Comment) target);
                return true;
        }
    }
}
