package markdown;

import android.content.Context;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Markwon plugin slot in the app's renderer set, created per context: a stand-in for a Markwon
 * extension module that is not bundled with the app; core markdown still renders.
 */
public final class MarkdownTextViewPlugin extends AbstractMarkwonPlugin {

    public final Context context;

    public MarkdownTextViewPlugin(Context context) {
        this.context = context;
    }

    public static MarkdownTextViewPlugin create(Context context) {
        return new MarkdownTextViewPlugin(context);
    }
}
