/*
 * One adapter serves five kinds of list, chosen by the viewType field fixed at construction:
 * filter subreddit names, multireddits, recent searches, subscribed subreddits and, for any other
 * value, awards. Every row in one adapter therefore gets the same holder, and the viewType that
 * RecyclerView passes to onCreateViewHolder is not used. The listener is kept as Object and cast
 * in onBindViewHolder to the type each mode expects, so a listener of the wrong type throws
 * ClassCastException when a row is bound. The filter-mode constructor fills items itself from
 * FilterUtils, using the SettingsFilterFragment's context.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Award;
import com.elneren.nfr.apis.reddit.things.Multi;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;

import java.util.List;

import adapters.AwardIconViewHolder;
import adapters.MultiredditViewHolder;
import adapters.RecentSearchViewHolder;
import adapters.SubredditViewHolder;

import app.actions.ActionClickListener;
import app.callbacks.CallbackDispatcher;
import app.util.FilterUtils;
import app.security.AppEventHandler;
import app.ui.handlers.MultiActionHandler;
import app.util.NumberFormatter;

public final class MixedItemAdapter extends RecyclerAdapter {
    /**
     * Mode codes 0 to 3; a value outside them selects the award layout in both onCreateViewHolder
     * and onBindViewHolder.
     */
    public static final int SUBSCRIBED_SUBREDDIT_ADAPTER = 3;
    public static final int FILTER_SUBREDDIT_ADAPTER = 0;
    public static final int MULTI_REDDIT_ADAPTER = 1;
    public static final int RECENT_SEARCH_ADAPTER = 2;
    /**
     * Holds a MultiActionHandler for subscribed subreddits and awards, a CallbackDispatcher for
     * multireddits, an AppEventHandler for recent searches, or a SettingsFilterFragment in filter
     * mode.
     */
    public final Object listener;
    public final int viewType;
    /**
     * Element type follows the mode: String for filter names and recent searches, and Multi,
     * Subreddit or Award for the others.
     */
    public List items;

    /**
     * listener is assigned before loadSubscribedSubreddits runs, because that method casts it to
     * reach the fragment's context.
     */
    public MixedItemAdapter(SettingsFilterFragment listener) {
        this.viewType = FILTER_SUBREDDIT_ADAPTER;
        this.listener = listener;
        this.loadSubscribedSubreddits();
    }

    public MixedItemAdapter(List items, Object listener, int viewType) {
        this.viewType = viewType;
        this.items = items;
        this.listener = listener;
    }

    /**
     * Every branch returns items.size(), so items must not be null once the adapter is attached.
     */
    @Override
    public final int getItemCount() {
        switch (viewType) {
            case FILTER_SUBREDDIT_ADAPTER:
                return items.size();
            case MULTI_REDDIT_ADAPTER:
                return items.size();
            case RECENT_SEARCH_ADAPTER:
                return items.size();
            case SUBSCRIBED_SUBREDDIT_ADAPTER:
                return items.size();
        }
        return items.size();
    }

    @Override
    public final RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // Switches on the field, not the viewType parameter, so the holder always matches this
        // adapter's mode.
        switch (this.viewType) {
            case FILTER_SUBREDDIT_ADAPTER:
                FilterSubredditViewHolder holder = new FilterSubredditViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_subreddit_adapter, parent, false));
                return holder;
            case MULTI_REDDIT_ADAPTER:
                MultiredditViewHolder holder1 = new MultiredditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.multi_adapter, parent, false));
                return holder1;
            case RECENT_SEARCH_ADAPTER:
                RecentSearchViewHolder holder2 = new RecentSearchViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_search_adapter, parent, false));
                return holder2;
            case SUBSCRIBED_SUBREDDIT_ADAPTER:
                SubredditViewHolder holder3 = new SubredditViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.subscriptions_adapter, parent, false));
                return holder3;
            default:
                return new AwardIconViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trophy_adapter, parent, false));
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerHolder holder, int position) {
        switch (viewType) {
            case FILTER_SUBREDDIT_ADAPTER:
                FilterSubredditViewHolder holder1 = (FilterSubredditViewHolder) holder;
                String subredditName = (String) items.get(position);
                holder1.subredditText.setText(subredditName);
                // The delete button's click handler is given this row's holder and subreddit name.
                androidx.appcompat.widget.c_2 handler = new androidx.appcompat.widget.c_2(holder1, 16, subredditName);
                holder1.deleteButton.setOnClickListener(handler);
                break;
            case MULTI_REDDIT_ADAPTER:
                MultiredditViewHolder holder2 = (MultiredditViewHolder) holder;
                Multi multi = (Multi) items.get(position);
                CallbackDispatcher listener = (CallbackDispatcher) this.listener;
                holder2.title.setText(multi.name);
                // The description shows how many subreddits the multireddit holds, through the
                // multi_subreddit_count string.
                holder2.description.setText(holder2.itemView.getContext().getString(R.string.multi_subreddit_count, multi.subreddits.size()));
                // With no icon URL, any Glide load still aimed at this recycled view is cleared
                // first. A late image from an earlier row therefore cannot replace the default
                // drawable.
                if (multi.iconUrl == null || multi.iconUrl.length() == 0) {
                    com.bumptech.glide.Glide.with(holder2.itemView.getContext()).clear(holder2.icon);
                    holder2.icon.setImageResource(R.drawable.frontpage);
                } else {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(holder2.itemView.getContext()).load(multi.iconUrl);
                    ((com.bumptech.glide.RequestBuilder) requestBuilder.circleCrop()).into(holder2.icon);
                }
                // The row click passes the holder, the dispatcher and this Multi to
                // ActionClickListener.
                ActionClickListener clickListener = new ActionClickListener(holder2, listener, multi, 1);
                holder2.itemView.setOnClickListener(clickListener);
                break;
            case RECENT_SEARCH_ADAPTER:
                RecentSearchViewHolder holder3 = (RecentSearchViewHolder) holder;
                String search = (String) items.get(position);
                AppEventHandler appEventHandler = (AppEventHandler) this.listener;
                holder3.searchText.setText(search);
                ActionClickListener listener1 = new ActionClickListener(holder3, appEventHandler, search, 2);
                holder3.itemView.setOnClickListener(listener1);
                break;
            case SUBSCRIBED_SUBREDDIT_ADAPTER:
                SubredditViewHolder holder4 = (SubredditViewHolder) holder;
                Subreddit subreddit = (Subreddit) items.get(position);
                MultiActionHandler listener2 = (MultiActionHandler) this.listener;
                holder4.subredditTitle.setText(subreddit.displayName);
                // The member count is formatted by NumberFormatter, and the view is made visible
                // on every bind.
                holder4.subscribers.setText(holder4.itemView.getContext().getString(R.string.member_count, NumberFormatter.format(subreddit.subscribers)));
                holder4.subscribers.setVisibility(View.VISIBLE);
                // Same clear-then-default handling as the multireddit icon.
                if (subreddit.communityIcon == null || subreddit.communityIcon.length() == 0) {
                    com.bumptech.glide.Glide.with(holder4.itemView.getContext()).clear(holder4.subredditIcon);
                    holder4.subredditIcon.setImageResource(R.drawable.frontpage);
                } else {
                    com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(holder4.itemView.getContext()).load(subreddit.communityIcon);
                    ((com.bumptech.glide.RequestBuilder) requestBuilder.circleCrop()).into(holder4.subredditIcon);
                }
                ActionClickListener listener3 = new ActionClickListener(holder4, listener2, subreddit, 3);
                holder4.itemView.setOnClickListener(listener3);
                break;
            default:
                AwardIconViewHolder holder5 = (AwardIconViewHolder) holder;
                Award award = (Award) items.get(position);
                MultiActionHandler listener4 = (MultiActionHandler) this.listener;
                String iconUrl = award.iconUrl;
                com.bumptech.glide.RequestBuilder builder = com.bumptech.glide.Glide.with(holder5.itemView.getContext()).load(iconUrl);
                // Award icons load without a transition and are cropped to a circle; the URL is
                // used as given.
                builder.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
                ((com.bumptech.glide.RequestBuilder) builder.circleCrop()).into(holder5.awardIcon);
                ActionClickListener listener5 = new ActionClickListener(holder5, listener4, award, 4);
                holder5.itemView.setOnClickListener(listener5);
                break;
        }
    }

    /**
     * Replaces items with the saved filter list. listener must be a SettingsFilterFragment that
     * has a context.
     */
    public final void loadSubscribedSubreddits() {
        items = FilterUtils.getFilterList(((SettingsFilterFragment) listener).getContext());
    }
}
