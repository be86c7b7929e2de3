/*
 * Shows a mixed list of links, comments and messages. It chooses a view type per item and a layout
 * per type, and for links it picks one of three holder classes from the link-layout setting.
 * Binding passes each item with its matching callback to its holder. When the last row binds, it
 * calls linkListener.onEndReached, so linkListener must be assigned before that happens.
 * updateThing swaps an item in place and redraws the whole list.
 */
package adapters;

import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import holder.CommentViewHolder;
import app.post.holder.MessageViewHolder;
import app.post.holder.PostViewHolder;
import app.post.holder.PostViewHolder2;
import app.post.holder.SubmissionViewHolder;

import app.util.FilterUtils;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.apis.reddit.things.Message;

import app.security.AppEventHandler;
import model.Thing;
import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;

import callbacks.ActionBinder;
import listeners.CommentActionListener;
import loading.LoadMoreListener;
import callbacks.MessageCallbacks;

import java.util.LinkedList;
import java.util.List;

public final class ThingsAdapter extends RecyclerAdapter {
	
	public final List<Thing> things;
    public final ActionBinder linkCallback;
    public final CommentActionListener commentCallback;
    public final MessageCallbacks messageCallback;
    public LoadMoreListener linkListener;
	
	public ThingsAdapter(FragmentActivity context, LinkedList<Thing> arrayList, AppEventHandler linkCallback, CommentActionListener commentCallback, MessageCallbacks messageCallback) {
		// The default preferences are read here, but no reference to them is kept.
		PreferenceManager.getDefaultSharedPreferences(context);
		this.things = arrayList;
        this.linkCallback = linkCallback;
        this.commentCallback = commentCallback;
        this.messageCallback = messageCallback;
	}
	
	@Override
	public int getItemViewType(int position) {
		// Link maps to 0, Comment to 1 and any other item to 2. If the lookup throws, for example
		// on an index past the end, the row is treated as a link.
		try {
			Thing thing = things.get(position);
			if (thing instanceof Link) {
				return 0;
			}
            if (thing instanceof Comment) {
                return 1;
            }
		} catch (Exception e) {
			return 0;
		}
		return 2;
	}
	
	@Override
	public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType) {
		RecyclerHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        switch (viewType) {
		case 0:
			View itemView;
			// The link layout is fixed when the holder is created. LIST and CARDS each pick their
			// own layout, and any other value gets the classic one.
			String layoutType = FilterUtils.getLinkLayout(parent.getContext());
			if (layoutType.equals("LIST")) {
				itemView = inflater.inflate(R.layout.link_list_adapter, parent, false);
				viewHolder = new SubmissionViewHolder(itemView);
			} else if (layoutType.equals("CARDS")) {
				itemView = inflater.inflate(R.layout.link_card_adapter, parent, false);
				viewHolder = new PostViewHolder(itemView);
			} else {
				itemView = inflater.inflate(R.layout.link_classic_adapter, parent, false);
				viewHolder = new PostViewHolder2(itemView);
			}
			break;
		case 1:
            View itemView2 = inflater.inflate(R.layout.comment, parent, false);
			viewHolder = new CommentViewHolder(itemView2);
			break;
		case 2:
            View itemView3 = inflater.inflate(R.layout.message, parent, false);
			viewHolder = new MessageViewHolder(itemView3);
			break;
		}
		return viewHolder;
	}
	
	@Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
		if (things != null && things.size() > 0) {
			// Type 0 has three possible holder classes, so the holder's class, not the type alone,
			// chooses which bind call runs. The classic holder is bound with null as its first
			// argument.
			switch (holder.getItemViewType()) {
			case 0:
				if (holder instanceof SubmissionViewHolder) {
					SubmissionViewHolder viewHolder = (SubmissionViewHolder) holder;
					Link link = (Link) things.get(position);
                    viewHolder.bind(link, linkCallback);
				} else if (holder instanceof PostViewHolder) {
					PostViewHolder viewHolder = (PostViewHolder) holder;
					Link link = (Link) things.get(position);
                    viewHolder.bindPost(link, linkCallback);
				} else if (holder instanceof PostViewHolder2) {
					PostViewHolder2 viewHolder = (PostViewHolder2) holder;
					Link link = (Link) things.get(position);
                    viewHolder.bindPost(null, link, linkCallback);
				}
				break;
			case 1:
				CommentViewHolder viewHolder = (CommentViewHolder) holder;
				Comment comment = (Comment) things.get(position);
                viewHolder.bind(null, comment, null, null, null, position, false, commentCallback);
				break;
			case 2:
				MessageViewHolder viewHolder1 = (MessageViewHolder) holder;
				Message message = (Message) things.get(position);
                viewHolder1.bind(message, messageCallback);
				break;
			}
			// Binding the final position signals that the end was reached. An empty list binds
			// nothing and never sends the signal.
			if (position == things.size() - 1) {
                linkListener.onEndReached();
			}
		}
	}
	
	@Override
	public int getItemCount() {
		return things.size();
	}
	
	public void updateThing(final Thing thing) {
		if (things != null) {
			for (int i = 0; i < things.size(); i++) {
				// Only the first equal item is replaced, at the same index. If none matches, both
				// the list and the view stay unchanged. A match redraws the whole list rather than
				// a single row.
				if (things.get(i).equals(thing)) {
					things.remove(i);
					things.add(i, thing);
					notifyDataSetChanged();
					return;
				}
			}
		}
	}

	/**
	 * Rebinds every row, after the list was cleared or replaced.
	 */
	public void reset() {
		notifyDataSetChanged();
	}

	/**
	 * updateThing for a link that came back from the comments screen.
	 */
	public void updateLink(final Link link) {
		updateThing(link);
	}
}
