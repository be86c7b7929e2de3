/*
 * Caches a row's award ImageView, found once in the inflated view when the holder is created.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class AwardIconViewHolder extends RecyclerHolder {
	public final ImageView awardIcon;

	public AwardIconViewHolder(View view) {
		super(view);
		awardIcon = (ImageView) view.findViewById(R.id.award_icon);
	}
}
