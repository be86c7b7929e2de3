package markdown;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Markwon plugin slot in the app's renderer set: a stand-in for a Markwon extension module that is not bundled with the app; core markdown still renders.
 */
public final class MarkdownQuotePlugin extends AbstractMarkwonPlugin {

    /** Which of the two variants the renderer asked for (0 or 1). */
    public final int kind;

    public MarkdownQuotePlugin(int kind) {
        this.kind = kind;
    }
}
