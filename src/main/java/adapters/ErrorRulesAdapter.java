/*
 * Shows a numbered list in one of two modes fixed at construction. With type 0 each item is a
 * submit error shown by PostErrorViewHolder. With any other type each item is a rule shown by
 * RuleViewHolder, and its description is rendered through an ImageLoader assembled for that row.
 * onCreateViewHolder and onBindViewHolder both branch on the same final type, so the holder that
 * is created always matches the cast made when binding.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.elneren.nfr.R;

import app.actions.ViewStyler;
import app.ui.handlers.EventDispatcher;

import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import json.JsonArray;
import json.JsonObject;
import markdown.MarkdownTextViewPlugin;
import markdown.SpanRenderer;
import recycler.RecyclerAdapter;
import recycler.RecyclerHolder;
import markdown.ImageDiskCache;
import markdown.ColorFilterTransform;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import app.text.HtmlText;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;

public final class ErrorRulesAdapter extends RecyclerAdapter {
	
	public final JsonArray items;
    // 0 shows submit errors, any other value shows subreddit rules.
    public final int type;
	
	public ErrorRulesAdapter(JsonArray jsonArray, int type) {
        this.type = type;
		this.items = jsonArray;
	}

    @Override
    public int getItemCount() {
        // Both modes show exactly one row per item.
        switch (type) {
            case 0: return items.size();
            default: return items.size();
        }
    }

    @Override
	public void onBindViewHolder(RecyclerHolder holder, int position) {
        switch (type) {
		case 0:
			// In mode 0 each item is an array holding the name and then the description. The title
			// is numbered from one, so position 0 shows as item 1.
			PostErrorViewHolder viewHolder0 = (PostErrorViewHolder) holder;
			JsonArray jsonArray = (JsonArray) items.get(position);
			try {
				String title = viewHolder0.itemView.getContext().getString(R.string.numbered_string, position + 1, (String) jsonArray.get(0));
				viewHolder0.errorName.setText(title);
				String description = (String) jsonArray.get(1);
				viewHolder0.errorDescription.setText(description);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			RuleViewHolder viewHolder1 = (RuleViewHolder) holder;
			// In any other mode each item must be an object. If the items do not match the type's
			// shape, the cast fails here, outside any catch.
			JsonObject jsonObject = (JsonObject) items.get(position);
			// short_name passes through HtmlText.parse before it is numbered.
			String name = HtmlText.parse((String) jsonObject.get("short_name"));
			String title1 = viewHolder1.itemView.getContext().getString(R.string.numbered_string, position + 1, name);
			viewHolder1.ruleName.setText(title1);
			SpanRenderer spanRenderer = new SpanRenderer();
			spanRenderer.addPlugin(new MarkdownQuotePlugin(1));
			// A fresh builder is made on every bind, and processors are added in this order. It is
			// then built once and used only for this row's description.
			ImageRequestBuilder imageLoader = ImageLoader.with(viewHolder1.itemView.getContext());
			imageLoader.addProcessor(MarkdownTextViewPlugin.create(viewHolder1.itemView.getContext()));
			imageLoader.addProcessor(new BitmapTransform());
			imageLoader.addProcessor(spanRenderer);
			imageLoader.addProcessor(new BlurTransform(1));
			imageLoader.addProcessor(new CenterCropTransform());
			imageLoader.addProcessor(new CircleCropTransform());
			imageLoader.addProcessor(new GrayscaleTransform());
			imageLoader.addProcessor(new ColorFilterTransform());
			imageLoader.addProcessor(new BlurTransform(0));
			imageLoader.addProcessor(new ImageDecodeOptions());
			Object diskCacheDefault = ImageDiskCache.DEFAULT;
			viewHolder1.itemView.getContext();
			imageLoader.addProcessor(new ImageDiskCache());
			RequestManager manager = Glide.with(viewHolder1.itemView.getContext());
			imageLoader.addProcessor(new ViewStyler(new EventDispatcher(21, manager)));
			imageLoader.addProcessor(new ViewStyler(7, viewHolder1));
			ImageLoader loader = imageLoader.build();
			String description = (String) jsonObject.get("description");
			// A null description clears ruleDescription.
			if (description != null) {
				loader.loadInto(viewHolder1.ruleDescription, description);
			} else {
				loader.loadInto(viewHolder1.ruleDescription, "");
			}
			break;
		}
	}
	
	@Override
	public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType) {
        // The holder class follows type, matching the cast in onBindViewHolder; the viewType
        // argument is not read.
        switch (type) {
            case 0:
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.submit_post_error_adapter, parent, false);
                return new PostErrorViewHolder(itemView);
            default:
                View itemView1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.subreddit_rules_adapter, parent, false);
                return new RuleViewHolder(itemView1);
        }
	}
}
