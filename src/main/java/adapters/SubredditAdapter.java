/*
 * Lists subreddits and binds each row with the shared SubredditCallbacks. onCreateViewHolder
 * builds a jump row for view type 0 and a subreddit row for any other type, and binding chooses
 * its call by the holder's view type. getItemViewType returns 1 for every position, so each row is
 * created and bound as a subreddit row.
 */
package adapters;

import android.view.LayoutInflater;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.post.holder.FeedJumpViewHolder;
import app.post.holder.SubredditViewHolder;
import callbacks.SubredditCallbacks;
import recycler.RecyclerHolder;
import recycler.RecyclerAdapter;

import java.util.LinkedList;
import java.util.List;

public final class SubredditAdapter extends RecyclerAdapter
{
    public final List subreddits;
    public final SubredditCallbacks listener;

    public SubredditAdapter(LinkedList subreddits, SubredditCallbacks context)
    {
        this.subreddits = subreddits;
        listener = context;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType)
    {
        return viewType == 0 ? new FeedJumpViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.default_subreddit_adapter, parent, false ) ) : new SubredditViewHolder( LayoutInflater.from( parent.getContext() ).inflate( R.layout.subreddit_adapter, parent, false ) );

    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        // A null or empty list binds nothing and leaves the holder as it was inflated.
        if(subreddits != null && subreddits.size() > 0)
        {
            if(holder.getItemViewType() == 0)
            {
                FeedJumpViewHolder feedJumpViewHolder = (FeedJumpViewHolder) holder;
                // The jump row receives null where LinkAdapter passes its EventDispatcher.
                feedJumpViewHolder.bind(listener, null);
            }
            else
            {
                SubredditViewHolder viewHolder = (SubredditViewHolder) holder;
                viewHolder.bind((Subreddit) subreddits.get(position), listener);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return subreddits.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        return 1;
    }
}
