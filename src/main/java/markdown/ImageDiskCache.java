package markdown;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Markwon plugin slot in the app's renderer set: a stand-in for a Markwon extension module that is not bundled with the app; core markdown still renders.
 */
public final class ImageDiskCache extends AbstractMarkwonPlugin {

    /** Shared lock object some callers read before creating the plugin. */
    public static final Object lock = new Object();
    public static final Object DEFAULT = lock;
    public static final Object instance = lock;
    public static final Object shared = lock;
}
