/*
 * Paints a fixed yellow background behind marked text, keeping the colour in a field that both the
 * getter and the draw update read.
 */
package com.elneren.nfr.markwon.plugins.superscript;

import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.BackgroundColorSpan;

public class MarkTagSpan extends BackgroundColorSpan {

    public final int color;

    public MarkTagSpan() {
        super(Color.YELLOW);
        this.color = Color.YELLOW;
    }

    @Override
    public final int getBackgroundColor() {
        return color;
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        // A null paint is skipped rather than dereferenced.
        if (ds != null) {
            ds.bgColor = getBackgroundColor();
        }
    }
}
