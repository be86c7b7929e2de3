package markdown;

import io.noties.markwon.AbstractMarkwonPlugin;

/**
 * Markwon plugin slot in the app's renderer set: a stand-in for a Markwon extension module that is not bundled with the app; core markdown still renders.
 */
public final class ImageDecodeOptions extends AbstractMarkwonPlugin {

    public static ImageDecodeOptions create() {
        return new ImageDecodeOptions();
    }
}
