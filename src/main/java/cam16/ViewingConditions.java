package cam16;

import util.NetworkUtils;

/**
 * The CAM16 viewing conditions: the parameters derived once from the white point, the adapting
 * luminance, the background lightness and the surround, that every CAM16 conversion reuses.
 */
public final class ViewingConditions {

    /** sRGB-like default: D65 white, 200/pi * Y(L*=50) lux, L*=50 background, average surround. */
    public static final ViewingConditions DEFAULT = make(
            new float[]{95.047f, 100.0f, 108.883f},
            (float) (200.0 / Math.PI * yFromLstar(50.0f) / 100.0),
            50.0f,
            2.0f,
            false);

    /** n: background relative luminance. */
    public final float backgroundRatio;
    /** Achromatic response of the white point. */
    public final float aw;
    public final float nbb;
    public final float ncb;
    /** c: the surround's exponential non-linearity. */
    public final float surroundFactor;
    public final float nc;
    /** Discounting factors of the degree of adaptation, per CAM16 RGB channel. */
    public final float[] rgbD;
    /** Luminance-level adaptation factor. */
    public final float fl;
    public final float flRoot;
    public final float z;

    private ViewingConditions(float backgroundRatio, float aw, float nbb, float ncb, float surroundFactor,
                              float nc, float[] rgbD, float fl, float flRoot, float z) {
        this.backgroundRatio = backgroundRatio;
        this.aw = aw;
        this.nbb = nbb;
        this.ncb = ncb;
        this.surroundFactor = surroundFactor;
        this.nc = nc;
        this.rgbD = rgbD;
        this.fl = fl;
        this.flRoot = flRoot;
        this.z = z;
    }

    /**
     * @param whitePoint            XYZ of the white point (Y = 100)
     * @param adaptingLuminance     luminance of the adapting field, in lux
     * @param backgroundLstar       L* of the background
     * @param surround              0 dark, 1 dim, 2 average
     * @param discountingIlluminant whether the eye fully adapts to the illuminant
     */
    public static ViewingConditions make(float[] whitePoint, float adaptingLuminance, float backgroundLstar,
                                         float surround, boolean discountingIlluminant) {
        float[][] matrix = NetworkUtils.xyzToCam16Rgb;
        float rW = whitePoint[0] * matrix[0][0] + whitePoint[1] * matrix[0][1] + whitePoint[2] * matrix[0][2];
        float gW = whitePoint[0] * matrix[1][0] + whitePoint[1] * matrix[1][1] + whitePoint[2] * matrix[1][2];
        float bW = whitePoint[0] * matrix[2][0] + whitePoint[1] * matrix[2][1] + whitePoint[2] * matrix[2][2];
        float f = 0.8f + surround / 10.0f;
        float c = f >= 0.9f
                ? lerp(0.59f, 0.69f, (f - 0.9f) * 10.0f)
                : lerp(0.525f, 0.59f, (f - 0.8f) * 10.0f);
        float d = discountingIlluminant
                ? 1.0f
                : f * (1.0f - (1.0f / 3.6f) * (float) Math.exp((-adaptingLuminance - 42.0f) / 92.0f));
        d = Math.max(0.0f, Math.min(1.0f, d));
        float[] rgbD = {
                d * (100.0f / rW) + 1.0f - d,
                d * (100.0f / gW) + 1.0f - d,
                d * (100.0f / bW) + 1.0f - d};
        float k = 1.0f / (5.0f * adaptingLuminance + 1.0f);
        float k4 = k * k * k * k;
        float k4F = 1.0f - k4;
        float fl = k4 * adaptingLuminance + 0.1f * k4F * k4F * (float) Math.cbrt(5.0 * adaptingLuminance);
        float n = yFromLstar(backgroundLstar) / whitePoint[1];
        float z = 1.48f + (float) Math.sqrt(n);
        float nbb = 0.725f / (float) Math.pow(n, 0.2);
        float[] rgbAFactors = {
                (float) Math.pow(fl * rgbD[0] * rW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[1] * gW / 100.0, 0.42),
                (float) Math.pow(fl * rgbD[2] * bW / 100.0, 0.42)};
        float[] rgbA = {
                400.0f * rgbAFactors[0] / (rgbAFactors[0] + 27.13f),
                400.0f * rgbAFactors[1] / (rgbAFactors[1] + 27.13f),
                400.0f * rgbAFactors[2] / (rgbAFactors[2] + 27.13f)};
        float aw = (2.0f * rgbA[0] + rgbA[1] + 0.05f * rgbA[2]) * nbb;
        return new ViewingConditions(n, aw, nbb, nbb, c, f, rgbD, fl, (float) Math.pow(fl, 0.25), z);
    }

    /** Relative luminance Y (0..100) of a CIE L* lightness. */
    static float yFromLstar(float lstar) {
        if (lstar > 8.0f) {
            double cube = (lstar + 16.0) / 116.0;
            return (float) (cube * cube * cube * 100.0);
        }
        return (float) (lstar / (24389.0 / 27.0) * 100.0);
    }

    private static float lerp(float start, float stop, float amount) {
        return start + (stop - start) * amount;
    }
}
