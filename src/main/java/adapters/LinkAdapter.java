/*
 * Backs two kinds of list, fixed by the constructor used. Type 0 shows links with a header string
 * and an ActionBinder; type 1 shows subreddits with a jump row at position 0. For links, the
 * holder class follows a post-style setting read whenever a holder is created, and binding
 * dispatches on the holder's class. Both kinds call the load-more listener when the last position
 * is bound. replaceAll, removeLink and updateLink edit the shared items list and send matching
 * change notices.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.internal.measurement.h3_2;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.post.holder.ClassicPostViewHolder;
import app.post.holder.FeedJumpViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.SubmissionViewHolder;
import app.post.holder.SubredditViewHolder;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;
import app.util.FilterUtils;
import callbacks.ActionBinder;
import loading.LoadMoreListener;
import callbacks.SubredditCallbacks;
import androidx.recyclerview.widget.DiffUtil;
import recycler.RecyclerHolder;
import recycler.RecyclerAdapter;

import java.util.LinkedList;
import java.util.List;

public final class LinkAdapter extends RecyclerAdapter
{
    public final int type;
    public final List items;
    /**
     * Holds the header string for type 0 but the MultiActionHandler for type 1, which binding
     * casts to SubredditCallbacks; in type 1, callbacks likewise holds the EventDispatcher.
     */
    public final Object header;
    public final ActionBinder callbacks;
    /**
     * Neither constructor sets this; setListener must run before the last item is bound, because
     * binding calls it without a null check.
     */
    public LoadMoreListener listener;

    public LinkAdapter(String header, LinkedList items, ActionBinder callbacks)
    {
        super();
        type = 0;
        this.header = header;
        this.items = items;
        this.callbacks = callbacks;
    }

    public LinkAdapter(LinkedList items, MultiActionHandler callbacks, EventDispatcher dispatcher)
    {
        super();
        type = 1;
        this.items = items;
        this.header = callbacks;
        this.callbacks = dispatcher;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType)
    {
        LayoutInflater inflater = LayoutInflater.from( parent.getContext() );
        RecyclerHolder holder;
        View v;

        switch(type)
        {
            case 1:
                // View type 0, which getItemViewType gives only to position 0, gets the jump-row
                // layout, and every other position gets a subreddit row.
                return viewType == 0 ? new FeedJumpViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.default_subreddit_adapter, parent, false ) ) : new SubredditViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.subreddit_adapter, parent, false ) );

            default:
                // The style is read at each holder creation, so a changed setting applies only to
                // holders created afterwards; "LIST" and "CARDS" pick their layouts, and any other
                // value falls back to the classic one.
                String postStyle = FilterUtils.getPostStyle( parent.getContext() );

                if( postStyle.equals("LIST") )
                {
                    v = inflater.inflate( R.layout.link_list_adapter, parent, false );
                    holder = new SubmissionViewHolder( v );
                }
                else if( postStyle.equals("CARDS") )
                {
                    v = inflater.inflate( R.layout.link_card_adapter, parent, false );
                    holder = new PostViewHolder( v );
                }
                else
                {
                    v = inflater.inflate( R.layout.link_classic_adapter, parent, false );
                    holder = new ClassicPostViewHolder( v );
                }

                return holder;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        if(items != null && items.size() > 0)
        {
            switch(type)
            {
                case 1:
                    // Position 0 binds the jump row with the handler and dispatcher, so the entry
                    // at index 0 is never displayed in this mode.
                    if(holder.getItemViewType() == 0)
                    {
                        FeedJumpViewHolder feedJumpViewHolder = (FeedJumpViewHolder) holder;
                        feedJumpViewHolder.bind((SubredditCallbacks) header, (EventDispatcher) callbacks);
                    }
                    else
                    {
                        SubredditViewHolder viewHolder = (SubredditViewHolder) holder;
                        viewHolder.bind((Subreddit) items.get(position), (SubredditCallbacks) header);
                    }

                    // Binding the final position signals the listener; with 25 items, binding
                    // position 24 calls onLastItemBound, and it fires again each time that row is
                    // rebound.
                    if(position == items.size() - 1)
                        listener.onLastItemBound();
                    break;

                default:
                    // The holder's class, not the current setting, picks the bind call, so holders
                    // made under an earlier style still bind; only the classic holder receives the
                    // header.
                    if(holder instanceof SubmissionViewHolder)
                        ((SubmissionViewHolder) holder).bind((Link) items.get(position), callbacks);
                    else if(holder instanceof PostViewHolder)
                        ((PostViewHolder) holder).bindPost((Link) items.get(position), callbacks);
                    else if(holder instanceof ClassicPostViewHolder)
                        ((ClassicPostViewHolder) holder).bindPost((String) header, (Link) items.get(position), callbacks);

                    if(position == items.size() - 1)
                        listener.onLastItemBound();
            }
        }
    }

    @Override
    public int getItemCount()
    {
        int size = 0;
        switch(type)
        {
            case 1:
                size = items.size();
                break;

            default:
                size = items.size();
        }

        return size;
    }

    public boolean isEmpty()
    {
        return items.size() == 0;
    }

    @Override
    public int getItemViewType(int position)
    {
        // In type 0 all rows share view type 0.
        int viewType = 0;
        switch( type )
        {
            case 1:
                return position == 0 ? 0 : 1;


            default:
                viewType = 0;
        }

        return viewType;
    }

    public void replaceAll(List newItems)
    {
        if(items != null)
        {
            // The diff is calculated before items is cleared because the callback reads this same
            // list object as its old list; clearing first would diff against an empty list.
            ItemDiffCallback cb = new ItemDiffCallback( items, newItems, 0 );
            DiffUtil.DiffResult result = DiffUtil.calculateDiff( cb );
            items.clear();
            items.addAll(newItems);
            result.dispatchUpdatesTo(this);
        }
    }

    public void removeLink(Link link)
    {
        if( items != null )
        {
            // Only the first entry equal to link is removed, and a removal notice for that one
            // position follows; with no match nothing changes.
            for( int i = 0; i < items.size(); i++ )
            {
                Link current = (Link) items.get( i );

                if( current.equals( link ) )
                {
                    items.remove( i );
                    observable.notifyRangeRemoved( i, 1 );
                    return;
                }
            }
        }
    }

    public void updateLink(Link link)
    {
        if( items != null )
        {
            for( int i = 0; i < items.size(); i++ )
            {
                Link current = (Link) items.get( i );

                // The matching entry is replaced by the given object at the same position, so
                // later reads get the new instance, and a change notice redraws that row.
                if( current.equals( link ) )
                {
                    items.remove( i );
                    items.add( i, link );
                    notifyItemChanged( i );
                    return;
                }
            }
        }
    }

    /**
     * Both type codes the constructors can produce store the listener in the same way.
     */
    public void setListener(LoadMoreListener listener)
    {
        switch( type )
        {
            case 0:
                this.listener = listener;
                break;

            case 1:
                this.listener = listener;
                break;
        }
    }

    public Link getLastLink()
    {
        // Returns the last entry cast to Link, or null when the list is null or empty.
        if(items != null && items.size() > 0)
            return (Link) items.get(items.size() - 1);
        else
            return null;
    }
}
