/*
 * Shows comments as one flat list in a recycler view. Nesting is carried by each comment's depth,
 * and the replies of a collapsed comment are removed from the list. Binding gives each
 * CommentViewHolder its comment, the entries just before and after it, the link, the link id and
 * the action listener. insertReply and toggleCollapse, plus the helpers built on them, change the
 * shared comments list and then send range notices through observable, so list and view stay in
 * step only when changes go through these methods.
 */
package adapters;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import holder.CommentViewHolder;
import app.recycler.AdapterNotifier;
import recycler.RecyclerHolder;
import recycler.RecyclerAdapter;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class CommentAdapter extends RecyclerAdapter
{
    public final Link link;
    public final List comments;
    public final String linkId;
    public final listeners.CommentActionListener actions;

    /** The same list as comments, under the name the list hosts read. */
    public final List items;
    /** Change notices of this adapter (LoadCommentsTask). */
    public final AdapterNotifier notifier = observable;

    /**
     * The same list reference is stored as both comments and items, and the action handler becomes
     * the listener given to every bound row.
     */
    public CommentAdapter(FragmentActivity activity, Link link, String linkId, LinkedList comments, app.ui.handlers.MultiActionHandler actions)
    {
        PreferenceManager.getDefaultSharedPreferences( activity );
        this.link = link;
        this.linkId = linkId;
        this.actions = actions;
        this.comments = comments;
        this.items = comments;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType)
    {
        View v = LayoutInflater.from( parent.getContext() ).inflate( R.layout.comment, parent, false );
        return new CommentViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        // A null or empty list binds nothing and leaves the holder as it was inflated.
        if(comments != null && comments.size() > 0)
        {
            CommentViewHolder commentViewHolder = (CommentViewHolder) holder;

            Comment parentC = null;

            Link mLink = link;
            Comment mComment = (Comment) comments.get( position );
            String cLinkId = linkId;

            Comment nextC = null;


            // Neighbours come from the flat list, not from the reply tree: at position 0 the
            // lookup at -1 throws and parentC stays null, and at the last position nextC stays
            // null.
            try
            {
                int previous = position - 1;
                parentC = (Comment) comments.get( previous );
            }
            catch( IndexOutOfBoundsException ignored )
            {
                //ignored;
            }

            try
            {
                int next = position + 1;
                nextC = (Comment) comments.get( next );
            }
            catch( IndexOutOfBoundsException ignored )
            {
                //ignored;
            }

            // Every row is bound with highlight set to true.
            boolean highlight = true;
            listeners.CommentActionListener listener = this.actions;

            commentViewHolder.bind( mLink, mComment, cLinkId, parentC, nextC, position, highlight, listener );
        }
    }

    @Override
    public int getItemCount()
    {
        // Unlike binding, this reads the size without a null check.
        return comments.size();
    }

    public void insertReply(Comment pComment, Comment reply)
    {
        int position;

        if ( comments == null )
        {
            return;

        }

        try
        {

            // With no parent, the reply goes to the top at position 0.
            if (pComment == null)
            {
                comments.add(0, reply);
                observable.notifyRangeInserted(0, 1 );
            }
            else
            {
                // If the parent is not in the list, indexOf gives -1, get(-1) throws, and the
                // catch leaves both the list and the parent's replies unchanged.
                position = comments.indexOf(pComment);

                pComment = (Comment) comments.get(position);
                pComment.replies.add(reply);
                // The reply goes one level deeper than its parent, directly after it and above any
                // existing children; for example, a parent at position 4 with depth 2 gives a
                // reply at position 5 with depth 3 and one insert notice for position 5.
                reply.depth = (pComment.depth + 1);
                comments.add(position + 1, reply);
                observable.notifyRangeInserted(position + 1, 1 );
            }
        }
        catch (IndexOutOfBoundsException ignored)
        {
            //ignored;
        }

    }

    /**
     * Flips collapsed and then either reinserts or removes the comment's flattened replies just
     * below it; the comment must be in the list, because its indexOf position is used for every
     * notice.
     */
    public void toggleCollapse(Comment selectedComment)
    {
        int position;
        List children;
        LinkedList<Comment> replies = selectedComment.replies;
        AdapterNotifier notifier = observable;

        if (selectedComment.collapsed)
        {
            position = comments.indexOf( selectedComment );
            selectedComment.collapsed ^= true;
            notifyItemChanged( position );

            // Expanding a comment at position 3 whose flattened replies number 2 puts them at
            // positions 4 and 5 and sends an insert notice for 2 rows starting at 4.
            if (replies.size() > 0)
            {
                children = selectedComment.flattenReplies();
                comments.addAll(position + 1, children);
                notifier.notifyRangeInserted(position + 1, children.size());
            }
        }
        else
        {
            position = comments.indexOf(selectedComment);
            selectedComment.collapsed ^= true;
            notifyItemChanged( position );

            if (replies.size() > 0)
            {
                children = selectedComment.flattenReplies();
                // removeAll drops every entry equal to any flattened reply, and the notice reports
                // them as the block of that size directly under the comment.
                comments.removeAll(children);
                notifier.notifyRangeRemoved(position + 1, children.size());
            }
        }
    }

    public Comment findParent(Comment childC)
    {
        // Ids are compared after everything up to the first underscore is dropped, so "x_abc" is
        // matched as "abc"; with no underscore the whole id is used, and a null parent id matches
        // nothing, so the method returns null.
        String pID = childC.parentId;

        if ( pID != null )
        {
            pID = pID.substring(pID.indexOf("_") + 1);
        }

        List entries = comments;

        if( entries != null )
        {
            Iterator iterator = entries.iterator();

            while (iterator.hasNext())
            {
                Comment entry = (Comment) iterator.next();

                if ( entry.id.equals( pID ))
                {
                    return entry;
                }

            }
        }

        return null;
    }

    /**
     * Collapses a comment that is still expanded; an already collapsed one is left as it is.
     */
    public void collapse(Comment comment)
    {
        // The contains check keeps toggleCollapse from running with an indexOf result of -1.
        if (!comment.collapsed && comments.contains(comment))
        {
            toggleCollapse(comment);
        }
    }

    /**
     * Adds a new comment under its parent (found by its parent id), or at the top when the parent
     * is not in the list.
     */
    public void insertComment(Comment comment)
    {
        insertReply(findParent(comment), comment);
    }

    public void refreshItem(int position)
    {
        notifyItemChanged(position);
    }

    public void refresh()
    {
        notifyDataSetChanged();
    }
}
