package app.swipe;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import holder.CommentViewHolder;
import swipe.VoteSwipeable;

import app.network.SessionManager;

/**
 * Swipe-to-vote of the list rows: a row that is VoteSwipeable (the comment row) can be swiped
 * right to upvote or left to downvote its comment while logged in; the row then plays its vote
 * animation and is put back in place. Other rows do not swipe.
 */
public class SwipeCallback extends ItemTouchHelper.Callback {

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        if (!(viewHolder instanceof VoteSwipeable) || !SessionManager.getInstance().isLoggedIn()) {
            return 0;
        }
        if (viewHolder instanceof CommentViewHolder && ((CommentViewHolder) viewHolder).comment == null) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
            RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        if (viewHolder instanceof CommentViewHolder) {
            CommentViewHolder holder = (CommentViewHolder) viewHolder;
            if (holder.comment != null) {
                // Swiping the way the comment is already voted takes the vote back, as the
                // vote buttons do.
                Boolean likes = holder.comment.likes;
                if (direction == ItemTouchHelper.RIGHT) {
                    if (likes != null && likes) {
                        holder.comment.likes = null;
                        SessionManager.getInstance().unvote(holder.comment);
                    } else {
                        holder.comment.likes = true;
                        SessionManager.getInstance().upvote(holder.comment);
                    }
                    holder.voteState = 1;
                } else {
                    if (likes != null && !likes) {
                        holder.comment.likes = null;
                        SessionManager.getInstance().unvote(holder.comment);
                    } else {
                        holder.comment.likes = false;
                        SessionManager.getInstance().downvote(holder.comment);
                    }
                    holder.voteState = 2;
                }
            }
        }
        if (viewHolder instanceof VoteSwipeable) {
            ((VoteSwipeable) viewHolder).animateVote();
        }
        RecyclerView.Adapter<?> adapter = viewHolder.getBindingAdapter();
        int position = viewHolder.getBindingAdapterPosition();
        if (adapter != null && position != RecyclerView.NO_POSITION) {
            adapter.notifyItemChanged(position);
        }
    }
}
