package colorspace;

import androidx.core.graphics.ColorUtils;

/**
 * CIE XYZ (D65, Y on a 0..100 scale) to an opaque sRGB colour int.
 */
public final class XyzConverter {

    private XyzConverter() {
    }

    public static int argbFromXyz(float x, float y, float z) {
        return ColorUtils.XYZToColor(x, y, z);
    }
}
