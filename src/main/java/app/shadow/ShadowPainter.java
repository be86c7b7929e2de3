/*
 * Holds the colors and paints used to draw a shadow: static three- and four-entry color arrays
 * with matching position arrays, a reusable Path, and four Paints. setShadowBaseColor derives
 * three alpha variants of one base color and gives the strongest one to fillPaint.
 */
package app.shadow;

import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.graphics.ColorUtils;

public final class ShadowPainter {

    public static final int[] shadowColors = new int[3];
    public static final float[] shadowPositions;

    static {
        shadowPositions = new float[]{0.0f, 0.5f, 1.0f};
    }

    public static final int[] ambientColors = new int[4];
    public static final float[] ambientPositions;

    static {
        ambientPositions = new float[]{0f, 0f, 0.5f, 1.0f};
    }

    public final Path path = new Path();
    public int ambientColor;
    public int spotColor;
    public int keyColor;

    public final Paint fillPaint;
    public final Paint edgePaint;
    public final Paint strokePaint;
    public final Paint blurPaint;

    public ShadowPainter() {
        this.strokePaint = new Paint();
        this.fillPaint = new Paint();
        // fillPaint must already exist because this call sets its color; starting from opaque
        // black (0xFF000000) gives black spot, ambient and key colors at alpha 68, 20 and 0.
        setShadowBaseColor(-16777216);
        this.strokePaint.setColor(0);
        this.edgePaint = new Paint(4);
        this.edgePaint.setStyle(Paint.Style.FILL);
        // The copy takes edgePaint's flags and fill style as they are now; later changes to
        // edgePaint do not reach blurPaint.
        this.blurPaint = new Paint(this.edgePaint);
    }

    // Derives the shadow tones from the base color by changing only its alpha.
    public final void setShadowBaseColor(int baseColor) {
        this.spotColor = ColorUtils.setAlphaComponent(baseColor, 68);
        this.ambientColor = ColorUtils.setAlphaComponent(baseColor, 20);
        keyColor = ColorUtils.setAlphaComponent(baseColor, 0);
        fillPaint.setColor(spotColor);
    }
}
