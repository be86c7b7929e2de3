/*
 * Acts as one Markwon plugin that passes every hook on to the plugins it holds, in the order they
 * were added. Plugins must be added before the Markwon builder is built, because Markwon runs the
 * configure hooks at build time, while beforeSetText and afterSetText run on each render.
 */
package markdown;

import android.text.Spanned;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.MarkwonPlugin;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.MarkwonVisitor;
import io.noties.markwon.core.MarkwonTheme;

/**
 * Plugin that groups the MarkdownQuotePlugins given to it and registers them with the builder
 * that uses it (add, addPlugin and register are the names callers use).
 */
public final class SpanRenderer extends AbstractMarkwonPlugin {

    /**
     * Insertion order is call order, and a plugin added twice receives every hook twice.
     */
    public final List<MarkwonPlugin> plugins = new ArrayList<>();

    public static SpanRenderer create() {
        return new SpanRenderer();
    }

    /**
     * Returns this so additions chain; create().add(a).add(b) calls a before b in every hook.
     */
    public SpanRenderer add(MarkdownQuotePlugin plugin) {
        plugins.add(plugin);
        return this;
    }

    public SpanRenderer addPlugin(MarkdownQuotePlugin plugin) {
        return add(plugin);
    }

    public SpanRenderer register(MarkdownQuotePlugin plugin) {
        return add(plugin);
    }

    @Override
    public void configure(Registry registry) {
        for (MarkwonPlugin plugin : plugins) plugin.configure(registry);
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder builder) {
        for (MarkwonPlugin plugin : plugins) plugin.configureTheme(builder);
    }

    @Override
    public void configureVisitor(MarkwonVisitor.Builder builder) {
        for (MarkwonPlugin plugin : plugins) plugin.configureVisitor(builder);
    }

    @Override
    public void configureSpansFactory(MarkwonSpansFactory.Builder builder) {
        for (MarkwonPlugin plugin : plugins) plugin.configureSpansFactory(builder);
    }

    /**
     * Each held plugin sees the same Spanned just before it is set on the TextView.
     */
    @Override
    public void beforeSetText(TextView textView, Spanned markdown) {
        for (MarkwonPlugin plugin : plugins) plugin.beforeSetText(textView, markdown);
    }

    @Override
    public void afterSetText(TextView textView) {
        for (MarkwonPlugin plugin : plugins) plugin.afterSetText(textView);
    }
}
