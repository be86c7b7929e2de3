/*
 * Compares an old and a new list for DiffUtil and casts entries by the type code: 0 for links, 1
 * for subreddits, and anything else for generic things. Identity uses equals on whole objects,
 * while content equality compares only the id fields. Entries that are equal and share an id are
 * therefore reported unchanged even if other fields differ. Both lists are read by reference, so
 * they must not change before the diff is calculated.
 */
package adapters;

import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import model.Thing;
import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public final class ItemDiffCallback extends DiffUtil.Callback
{
    public final List oldItems, newItems;
    public final int type;

    public ItemDiffCallback(List oldItems, List newItems, int type)
    {
        super();
        this.type = type;
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    public void release()
    {
        return;
    }

    /**
     * Every branch returns the old list's size; the type matters only for the casts in the
     * comparisons.
     */
    public int getOldListSize()
    {
        int size = 0;
        switch( type )
        {
            case 0:
                size = oldItems.size();
                break;

            case 1:
                size = oldItems.size();
                break;

            default:
                size = oldItems.size();
        }

        return size;
    }

    public int getNewListSize()
    {
        int size = 0;
        switch( type )
        {
            case 0:
                size = newItems.size();
                break;

            case 1:
                size = newItems.size();
                break;

            default:
                size = newItems.size();
        }

        return size;
    }

    @Override
    public boolean areItemsTheSame(int oldPos, int newPos)
    {
        switch( type )
        {
            case 0:
                return  ((Link) oldItems.get( oldPos )).equals( newItems.get( newPos ));

            case 1:
                return ((Subreddit) oldItems.get( oldPos )).equals( newItems.get( newPos ));

            default:
                return ((Thing) oldItems.get( oldPos )).equals( newItems.get( newPos ));
        }
    }

    @Override
    public boolean areContentsTheSame(int oldPos, int newPos)
    {
        switch( type )
        {
            case 0:
                // Contents match when ids are equal, so an entry whose other fields changed but
                // kept its id is not redrawn.
                return ((Link) oldItems.get( oldPos )).id.equals( ((Link) newItems.get( newPos )).id );

            case 1:
                return ((Subreddit) oldItems.get( oldPos )).id.equals( ((Subreddit) newItems.get( newPos )).id );

            default:
                return ((Thing) oldItems.get( oldPos )).id.equals( ((Thing) newItems.get( newPos )).id );
        }
    }
}
