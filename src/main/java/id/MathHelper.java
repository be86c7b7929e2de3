package id;

import androidx.core.math.MathUtils;

/**
 * Clamping of values into a range (MathUtils).
 */
public final class MathHelper {

    private MathHelper() {
    }

    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }
}
