/*
 * Draws an image view whose right or left edge fades to transparent over edgeLength pixels. onDraw
 * draws the image into an offscreen layer, then erases a gradient strip on top of it with a
 * DST_OUT paint; the setters redraw the view.
 */
package com.elneren.nfr.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.ui2.Side;

/**
 * Banner image whose edge on one side fades to transparent over edgeLength pixels.
 */
public class FadingImageView extends AppCompatImageView {

    /**
     * A value of 0 or less turns the fade off.
     */
    public int edgeLength = 0;
    public Side fadeDirection = Side.RIGHT_SIDE;
    /**
     * With DST_OUT, the paint's alpha erases the pixels already drawn: fully opaque paint clears
     * them completely, and transparent paint leaves them as they are.
     */
    public final Paint fadePaint = new Paint();

    public FadingImageView(Context context) {
        this(context, null);
    }

    public FadingImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    public void setEdgeLength(int edgeLength) {
        this.edgeLength = edgeLength;
        invalidate();
    }

    public void setFadeDirection(Side side) {
        this.fadeDirection = side;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (edgeLength <= 0 || width == 0 || height == 0) {
            super.onDraw(canvas);
            return;
        }
        // The layer limits the erasing to the image's own pixels, so it does not cut through
        // whatever lies behind the view.
        int layer = canvas.saveLayer(0, 0, width, height, null);
        super.onDraw(canvas);
        // Clamped to the width: an edge of 500 on a 300-pixel view fades the whole width.
        int length = Math.min(edgeLength, width);
        // The gradient runs from transparent at start to opaque at end. On the right with width
        // 300 and an edge of 50, it runs from x 250, where nothing is erased, to x 300, where
        // everything is.
        float start = fadeDirection == Side.RIGHT_SIDE ? width - length : length;
        float end = fadeDirection == Side.RIGHT_SIDE ? width : 0;
        fadePaint.setShader(new LinearGradient(start, 0, end, 0, 0x00000000, 0xFF000000, Shader.TileMode.CLAMP));
        if (fadeDirection == Side.RIGHT_SIDE) {
            canvas.drawRect(width - length, 0, width, height, fadePaint);
        } else {
            canvas.drawRect(0, 0, length, height, fadePaint);
        }
        // Restoring composites the faded layer back onto the view's canvas.
        canvas.restoreToCount(layer);
    }
}
