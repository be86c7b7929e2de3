/*
 * Holds the name, description and icon views of one award row; it looks them up once in the
 * constructor, so AwardMessageAdapter can set them on each bind without searching the layout
 * again.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class AwardViewHolder extends RecyclerHolder
{
    public final TextView awardName, awardDescription;
    public final ImageView awardIcon;

    public AwardViewHolder(View itemView)
    {
        super(itemView);
        awardName = itemView.findViewById(R.id.award_name);
        awardDescription = itemView.findViewById(R.id.award_description);
        awardIcon = itemView.findViewById(R.id.award_icon);
    }
}
