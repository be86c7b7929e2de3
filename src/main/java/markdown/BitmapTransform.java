package markdown;

import io.noties.markwon.SoftBreakAddsNewLinePlugin;

/**
 * Markwon plugin slot in the app's renderer set, from the package of Markwon's core classes: the core
 * module's SoftBreakAddsNewLinePlugin, its one plugin there.
 */
public final class BitmapTransform extends SoftBreakAddsNewLinePlugin {

    public static BitmapTransform create() {
        return new BitmapTransform();
    }
}
