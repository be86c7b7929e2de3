/*
 * Caches a subreddit row's title, subscriber-count and icon views, looked up once from the
 * inflated view at construction so later binds reuse them without another lookup.
 */
package adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class SubredditViewHolder extends RecyclerHolder {
	
	public final TextView subredditTitle;
	public final TextView subscribers;
	public final ImageView subredditIcon;
	
	public SubredditViewHolder(View view) {
		super(view);
		subredditTitle = (TextView) view.findViewById(R.id.subreddit_title);
		subscribers = (TextView) view.findViewById(R.id.subscribers);
		subredditIcon = (ImageView) view.findViewById(R.id.subreddit_icon);
	}
}
