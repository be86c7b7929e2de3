/*
 * Feeds each frame of a ValueAnimator into the background color of a comment row's item view, so a
 * color animation started elsewhere tints the row as it runs.
 */
package app.post.holder;

import holder.CommentViewHolder;
import android.animation.ValueAnimator;

import recycler.RecyclerHolder;

public final class BackgroundColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    /**
     * Chooses a branch in onAnimationUpdate, but every branch, the default included, sets the same
     * background, so any value behaves alike.
     */
    public final int color;
    public final CommentViewHolder holder;

    public BackgroundColorUpdateListener(CommentViewHolder holder, int i) {
        this.color = i;
        this.holder = holder;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int color = this.color;
        RecyclerHolder holder = this.holder;
        switch (color) {
            case 0:
                // The animator must produce Integer values; any other value type makes this cast
                // throw ClassCastException.
                holder.itemView.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 1:
                holder.itemView.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            case 2:
                holder.itemView.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
            default:
                holder.itemView.setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                return;
        }
    }
}
