/*
 * Holds one row of the subreddit filter list: the name text view and delete button from the row
 * layout, and the MixedItemAdapter that created it.
 */
package app.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class FilterSubredditViewHolder extends RecyclerHolder {
    public final TextView subredditText;
    public final ImageButton deleteButton;
    public final MixedItemAdapter adapter;

    public FilterSubredditViewHolder(MixedItemAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.subredditText = itemView.findViewById(R.id.subreddit);
        this.deleteButton = itemView.findViewById(R.id.btn_delete);
    }
}
