/*
 * Caches the title, description and icon views of one list row, so a binding adapter can set them
 * without searching the layout each time.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class MultiredditViewHolder extends RecyclerHolder
{
    public final TextView title, description;
    public final ImageView icon;

    public MultiredditViewHolder(View itemView)
    {
        super(itemView);
        title = itemView.findViewById(R.id.multi_title);
        description = itemView.findViewById(R.id.description);
        icon = itemView.findViewById(R.id.multi_icon);
    }
}
