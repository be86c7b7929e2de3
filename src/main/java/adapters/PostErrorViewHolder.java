/*
 * Caches a submit-error row's title and description text views, found once at construction;
 * ErrorRulesAdapter fills them in its type 0 mode.
 */
package adapters;

import android.view.View;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class PostErrorViewHolder extends RecyclerHolder {
	
	public final TextView errorName;
	public final TextView errorDescription;
	
	public PostErrorViewHolder(View view) {
		super(view);
		errorName = (TextView) view.findViewById(R.id.error_name);
		errorDescription = (TextView) view.findViewById(R.id.error_description);
	}
}
