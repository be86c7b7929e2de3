/*
 * Image view whose measured height is fixed at 160 dp while cropped, which it is by default, and
 * otherwise follows the ratio given through setWidth and setHeight; the width always comes from
 * the base measurement.
 */
package com.elneren.nfr.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.callbacks.DisplayUtils;

public class AspectRatioImageView extends AppCompatImageView {

    public int ratioWidth = -1;
    public int ratioHeight = -1;
    public boolean cropped = true;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public void setWidth(int width) {
        ratioWidth = width;
    }

    public void setHeight(int height) {
        ratioHeight = height;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        if(cropped) {
            setMeasuredDimension(width, DisplayUtils.dpToPx(160));
        }
        else if (ratioWidth > 0 && ratioHeight > 0) {
            // Integer maths: width 1080 at 16:9 gives 1080 * 9 / 16 = 607 (607.5 truncated), then
            // clamped to the view's minimum and maximum height.
            int height = width * ratioHeight / ratioWidth;
            if(height < getMinimumHeight()) height = getMinimumHeight();
            if(height > getMaxHeight()) height = getMaxHeight();

            setMeasuredDimension(width, height);
        } else {
            setMeasuredDimension(width, DisplayUtils.dpToPx(160));
        }
    }

    public void setCropped(boolean b) {
        this.cropped = b;
    }
}
