package markdown;

import android.content.Context;

import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin;

/**
 * Collects the Markwon plugins (core plugin and strikethrough included) and builds an ImageLoader.
 * add, use, usePlugin and addProcessor are the names callers give to the same step.
 */
public final class ImageRequestBuilder {

    public final Markwon.Builder builder;

    public ImageRequestBuilder(Context context) {
        this.builder = Markwon.builder(context).usePlugin(StrikethroughPlugin.create());
    }

    public ImageRequestBuilder usePlugin(MarkwonPlugin plugin) {
        builder.usePlugin(plugin);
        return this;
    }

    public ImageRequestBuilder add(MarkwonPlugin plugin) {
        return usePlugin(plugin);
    }

    public ImageRequestBuilder use(MarkwonPlugin plugin) {
        return usePlugin(plugin);
    }

    public ImageRequestBuilder addProcessor(MarkwonPlugin plugin) {
        return usePlugin(plugin);
    }

    public ImageLoader build() {
        return new ImageLoader(builder.build());
    }
}
