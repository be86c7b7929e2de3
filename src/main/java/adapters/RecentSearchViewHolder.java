/*
 * Keeps the single text view of a recent-search row, found once when the holder is created.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class RecentSearchViewHolder extends RecyclerHolder
{
    public final TextView searchText;

    public RecentSearchViewHolder(View itemView)
    {
        super(itemView);
        searchText = itemView.findViewById( R.id.recent_search );
    }
}
