/*
 * Lists subreddits for re-sorting, binding each row to a SubscriptionViewHolder that is given this
 * adapter. Rows named frontpage, popular, all or friends show an enable switch backed by
 * FilterUtils. Other rows show a pin button whose selected state comes from the PINNED_SUBREDDIT
 * preference. The list is shared with the caller and the sorter, and saveOrder or
 * saveSubscriptions hands everything after the first four rows to SessionManager and persists it.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.c_2;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.actions.ItemLongClickListener;
import app.network.SessionManager;
import app.security.AppEventHandler;
import app.subscriptions.CommentTreeNode;
import app.ui.SubredditCheckedListener;
import app.ui.handlers.EventDispatcher;
import app.ui.handlers.MultiActionHandler;

import app.util.FilterUtils;
import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;
import format.NumberFormatter;

import java.util.ArrayList;
import java.util.List;

public final class SubscriptionsAdapter extends RecyclerAdapter {
	
	public final List<Subreddit> subreddits;
	/** The same list as subreddits (the sorter moves and removes rows in it). */
	public final List<Subreddit> subscriptions;
    public final CommentTreeNode listener;
    public final Context context;
    public final MultiActionHandler imageLoader;
    public final EventDispatcher pinStore;
    public final AppEventHandler subredditIconLoader;
	
	public SubscriptionsAdapter(Context context, ArrayList<Subreddit> arrayList, CommentTreeNode listener, MultiActionHandler imageLoader, EventDispatcher pinStore, AppEventHandler appEventHandler) {
		this.context = context;
		this.subreddits = arrayList;
		this.subscriptions = arrayList;
		this.listener = listener;
		this.imageLoader = imageLoader;
        this.pinStore = pinStore;
        this.subredditIconLoader = appEventHandler;
	}
	
	/**
	 * Stores rows from index 4 to the end as the subscriptions, so the list must hold at least
	 * four rows. With ten rows, subList(4, 10) hands over six. subList is a view backed by this
	 * list, not a copy. A null list saves nothing.
	 */
	public void saveSubscriptions() {
		if (subreddits != null) {
			SessionManager.getInstance().subscriptions = subreddits.subList(4, subreddits.size());
			SessionManager.getInstance().saveSubscriptions(context);
		}
	}

	/**
	 * Stores the order shown after the subscriptions were re-sorted.
	 */
	public void saveOrder() {
		saveSubscriptions();
	}

	// The first four rows are the built-in feeds; the rest are the user's subscriptions.
	@Override
	public int getItemViewType(int position) {
		return position < 4 ? 0 : 1;
	}
	
	@Override
	public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType) {
		// The same layout and holder serve both view types, since viewType is not read.
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.sort_subscriptions_adapter, parent, false);
		return new SubscriptionViewHolder(this, itemView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		SubscriptionViewHolder viewHolder = (SubscriptionViewHolder) holder;
		Subreddit subreddit = subreddits.get(position);
		View itemView = viewHolder.itemView;
		viewHolder.defaultForeground = itemView.getForeground();
		viewHolder.title.setText(subreddit.displayName);
		int subscribers = subreddit.subscribers;
		TextView memberCount = viewHolder.subscribers;
		// A zero or negative count hides the label instead of showing zero members.
		if (subscribers > 0) {
			memberCount.setText(itemView.getContext().getString(R.string.member_count, NumberFormatter.format(subscribers)));
			memberCount.setVisibility(View.VISIBLE);
		} else {
			memberCount.setVisibility(View.GONE);
		}
		String iconUrl = subreddit.communityIcon;
		ImageView icon = viewHolder.icon;
		// A null or empty icon URL falls back to the frontpage drawable. Otherwise Glide loads the
		// icon circle-cropped into the same view, replacing what a recycled row showed.
		if (iconUrl != null && iconUrl.length() != 0) {
			((RequestBuilder) Glide.with(itemView.getContext()).load(subreddit.communityIcon).circleCrop()).into(icon);
		} else {
			icon.setImageResource(R.drawable.frontpage);
		}
		boolean isFrontpage = subreddit.displayName.equals("frontpage");
		View pinButton = viewHolder.pinButton;
		Switch toggle = viewHolder.subscribedSwitch;
		// Only the four named rows get the switch, and they hide the pin button. Every other row
		// gets the pin button and a hidden switch.
		if (!isFrontpage && !subreddit.displayName.equals("popular") && !subreddit.displayName.equals("all") && !subreddit.displayName.equals("friends")) {
			toggle.setVisibility(View.GONE);
			pinButton.setVisibility(View.VISIBLE);
		} else {
			toggle.setVisibility(View.VISIBLE);
			pinButton.setVisibility(View.GONE);
			// Clearing the listener first keeps setChecked below from firing a listener that a
			// recycled holder still carries, which would act on the previous row's subreddit.
			toggle.setOnCheckedChangeListener(null);
			if (subreddit.displayName.equals("frontpage")) {
				toggle.setChecked(FilterUtils.isSubredditEnabled(itemView.getContext(), subreddit.displayName));
			} else if (subreddit.displayName.equals("popular")) {
				toggle.setChecked(FilterUtils.isSubredditEnabled(itemView.getContext(), subreddit.displayName));
			} else if (subreddit.displayName.equals("all")) {
				toggle.setChecked(FilterUtils.isSubredditEnabled(itemView.getContext(), subreddit.displayName));
			} else if (subreddit.displayName.equals("friends")) {
				toggle.setChecked(FilterUtils.isSubredditEnabled(itemView.getContext(), subreddit.displayName));
			}
			toggle.setOnCheckedChangeListener(new SubredditCheckedListener(viewHolder, subreddit, 1));
		}
		// The stored pin is matched ignoring case. With nothing stored it defaults to frontpage,
		// so that row then shows as pinned.
		if (itemView.getContext().getSharedPreferences("com.elneren.nfr_preferences", 0)
				.getString("PINNED_SUBREDDIT", "frontpage").equalsIgnoreCase(subreddit.displayName)) {
			pinButton.setSelected(true);
		} else {
			pinButton.setSelected(false);
		}
		// Both listeners are rebuilt on every bind, so a recycled row acts on its current
		// subreddit.
		pinButton.setOnClickListener(new c_2(viewHolder, 18, subreddit));
		itemView.setOnLongClickListener(new ItemLongClickListener(this, 1, viewHolder));
	}
	
	@Override
	public int getItemCount() {
		return subreddits.size();
	}
	
	@Override
	public void onViewRecycled(RecyclerHolder holder) {
		SubscriptionViewHolder viewHolder = (SubscriptionViewHolder) holder;
	}
}
