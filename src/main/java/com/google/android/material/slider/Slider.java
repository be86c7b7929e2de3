/*
 * A single-value slider built on BaseSlider, whose inherited fields hold the value range, thumb,
 * halo, tick and track state. Most setters compare the new value with the stored one and return
 * early when it is unchanged. Otherwise they store it, update the matching Paint or the y0
 * drawable, and then call invalidate, postInvalidate, requestLayout or u(). Combined tick and
 * track colour getters throw unless the active and inactive colours are equal. The constructor
 * applies the android:value attribute only after BaseSlider has finished its own setup.
 */
package com.google.android.material.slider;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.util.AttributeSet;

import shapebuilder.ShapeBuilder;

import shape.MaterialShapeDrawable;
import shape.ShapeAppearanceModel;

import label.LabelFormatter;

import app.callbacks.DisplayUtils;

import corner.CornerTreatment;

import corecompat.ColorResources;

public class Slider extends BaseSlider {
    @Override
    public void setThumbRadius(int newRadius) {
        // For a radius of 12, the corner size is 12 and the bounds become 0,0,24,24.
        if (newRadius != this.a0_3) {
            this.a0_3 = newRadius;
            float r = this.a0_3;
            MaterialShapeDrawable thumbDrawable = this.y0;
            // All four corners get the same treatment from createCornerTreatment(0), each checked
            // by requireCorner, and setAllCornerSizes applies r to every corner.
            ShapeBuilder builder = new ShapeBuilder(1);
            CornerTreatment createCornerTreatment = DisplayUtils.createCornerTreatment(0);
            builder.topLeftCorner = createCornerTreatment;
            ShapeBuilder.requireCorner(createCornerTreatment);
            builder.topRightCorner = createCornerTreatment;
            ShapeBuilder.requireCorner(createCornerTreatment);
            builder.bottomRightCorner = createCornerTreatment;
            ShapeBuilder.requireCorner(createCornerTreatment);
            builder.bottomLeftCorner = createCornerTreatment;
            ShapeBuilder.requireCorner(createCornerTreatment);
            builder.setAllCornerSizes(r);
            thumbDrawable.setShapeAppearanceModel(new ShapeAppearanceModel(builder));
            int i = this.a0_3 * 2;
            this.y0.setBounds(0, 0, i, i);
            // After y0 changes, z0 (when set) and every drawable in A0 are each passed to a().
            Drawable customThumb = this.z0;
            if (customThumb != null) {
                a(customThumb);
            }
            for (Drawable drawable : this.A0) {
                a(drawable);
            }
            u();
        }
    }

    public void setValue(float value) {
        // The single value is boxed and passed on as the only entry to setValues.
        setValues(Float.valueOf(value));
    }

    public float getValue() {
        // Returns the first entry of getValues, which holds the value set by setValue.
        return getValues().get(0);
    }

    public void setValueTo(float valueTo) {
        this.h0 = valueTo;
        // setValueFrom, setValueTo and setStepSize all set s0 to true before postInvalidate.
        this.s0 = true;
        postInvalidate();
    }

    @Override
    public float getValueTo() {
        return this.h0;
    }

    public void setValueFrom(float valueFrom) {
        this.g0 = valueFrom;
        this.s0 = true;
        postInvalidate();
    }

    @Override
    public float getValueFrom() {
        return this.g0;
    }

    public float getStepSize() {
        return this.l0;
    }

    public void setStepSize(float stepSize) {
        // Negative sizes throw; 0 is accepted. The factor rule in the message is not checked here.
        if (stepSize < 0.0f) {
            throw new IllegalArgumentException(String.format("The stepSize(%s) must be 0, or a factor of the valueFrom(%s)-valueTo(%s) range", Float.valueOf(stepSize), Float.valueOf(this.g0), Float.valueOf(this.h0)));
        }
        if (this.l0 != stepSize) {
            this.l0 = stepSize;
            this.s0 = true;
            postInvalidate();
        }
    }

    public void setLabelFormatter(LabelFormatter formatter) {
    }

    @Override
    public void setLabelBehavior(int labelBehavior) {
        if (this.U != labelBehavior) {
            this.U = labelBehavior;
            requestLayout();
        }
    }

    @Override
    public void setThumbElevation(float elevation) {
        this.y0.m(elevation);
    }

    public float getThumbElevation() {
        return this.y0.v.n;
    }

    public void setThumbElevationResource(int elevationId) {
        // getDimension keeps fractional pixels for elevation, while the radius setters use
        // getDimensionPixelSize and get whole pixels.
        setThumbElevation(getResources().getDimension(elevationId));
    }

    public int getThumbRadius() {
        return this.a0_3;
    }

    public void setThumbRadiusResource(int radiusId) {
        setThumbRadius(getResources().getDimensionPixelSize(radiusId));
    }

    @Override
    public void setThumbStrokeColor(ColorStateList thumbStrokeColor) {
        this.y0.s(thumbStrokeColor);
        postInvalidate();
    }

    public ColorStateList getThumbStrokeColor() {
        return this.y0.v.d;
    }

    public void setThumbStrokeColorResource(int thumbStrokeColorResourceId) {
        // A resource id of 0 is ignored and leaves the stroke colour unchanged.
        if (thumbStrokeColorResourceId != 0) {
            setThumbStrokeColor(ColorResources.getColorStateList(getContext(), thumbStrokeColorResourceId));
        }
    }

    @Override
    public void setThumbStrokeWidth(float thumbStrokeWidth) {
        MaterialShapeDrawable materialShapeDrawable = this.y0;
        // The width is written straight into y0.v.k, which getThumbStrokeWidth reads back, and
        // then the drawable is invalidated.
        materialShapeDrawable.v.k = thumbStrokeWidth;
        materialShapeDrawable.invalidateSelf();
        postInvalidate();
    }

    public float getThumbStrokeWidth() {
        return this.y0.v.k;
    }

    public void setThumbStrokeWidthResource(int thumbStrokeWidthResourceId) {
        if (thumbStrokeWidthResourceId != 0) {
            setThumbStrokeWidth(getResources().getDimension(thumbStrokeWidthResourceId));
        }
    }

    public void setThumbTintList(ColorStateList thumbColor) {
        MaterialShapeDrawable materialShapeDrawable = this.y0;
        // thumbColor must be non-null because equals is called on it; an equal colour causes no
        // redraw.
        if (!thumbColor.equals(materialShapeDrawable.v.c)) {
            materialShapeDrawable.n(thumbColor);
            invalidate();
        }
    }

    public ColorStateList getThumbTintList() {
        return this.y0.v.c;
    }

    @Override
    public void setHaloTintList(ColorStateList colorStateList) {
        if (colorStateList.equals(this.t0)) {
            return;
        }
        this.t0 = colorStateList;
        Drawable background = getBackground();
        // With a RippleDrawable background, only the ripple colour is updated. Otherwise the y
        // paint is recoloured and redrawn.
        if (!(getBackground() instanceof RippleDrawable) || background == null) {
            Paint paint = this.y;
            paint.setColor(f(colorStateList));
            // An alpha of 63 out of 255 draws the halo at roughly a quarter opacity.
            paint.setAlpha(63);
            invalidate();
            return;
        }
        ((RippleDrawable) background).setColor(colorStateList);
    }

    public ColorStateList getHaloTintList() {
        return this.t0;
    }

    @Override
    public void setHaloRadius(int radius) {
        if (radius == this.b0) {
            return;
        }
        this.b0 = radius;
        Drawable background = getBackground();
        // A ripple background takes the radius directly; any other background just triggers a
        // redraw.
        if (!(getBackground() instanceof RippleDrawable) || background == null) {
            postInvalidate();
        } else {
            ((RippleDrawable) background).setRadius(this.b0);
        }
    }

    public int getHaloRadius() {
        return this.b0;
    }

    public void setHaloRadiusResource(int radiusId) {
        setHaloRadius(getResources().getDimensionPixelSize(radiusId));
    }

    @Override
    public void setTickActiveTintList(ColorStateList tickColor) {
        if (tickColor.equals(this.u0)) {
            return;
        }
        this.u0 = tickColor;
        this.A.setColor(f(tickColor));
        invalidate();
    }

    public ColorStateList getTickActiveTintList() {
        return this.u0;
    }

    @Override
    public void setTickInactiveTintList(ColorStateList tickColor) {
        if (tickColor.equals(this.v0)) {
            return;
        }
        this.v0 = tickColor;
        this.z_3.setColor(f(tickColor));
        invalidate();
    }

    public ColorStateList getTickInactiveTintList() {
        return this.v0;
    }

    public void setTickTintList(ColorStateList tickColor) {
        // Setting inactive and then active to the same list makes them equal, so getTickTintList
        // returns it instead of throwing.
        setTickInactiveTintList(tickColor);
        setTickActiveTintList(tickColor);
    }

    public ColorStateList getTickTintList() {
        // Equality is checked by equals, so two distinct but equal lists still count as one
        // colour.
        if (this.v0.equals(this.u0)) {
            return this.u0;
        }
        throw new IllegalStateException("The inactive and active ticks are different colors. Use the getTickColorInactive() and getTickColorActive() methods instead.");
    }

    public int getTickActiveRadius() {
        return this.o0;
    }

    @Override
    public void setTickActiveRadius(int radius) {
        if (this.o0 != radius) {
            this.o0 = radius;
            // The stroke width is twice the radius, so a radius of 3 gives 6. Paint A is the
            // active tick paint and z_3 the inactive one.
            this.A.setStrokeWidth(this.o0 * 2);
            u();
        }
    }

    @Override
    public void setTickInactiveRadius(int radius) {
        if (this.p0 != radius) {
            this.p0 = radius;
            this.z_3.setStrokeWidth(this.p0 * 2);
            u();
        }
    }

    public int getTickInactiveRadius() {
        return this.p0;
    }

    public void setTickVisible(boolean visible) {
        if (this.n0 != visible) {
            this.n0 = visible;
            postInvalidate();
        }
    }

    @Override
    public void setTrackHeight(int newHeight) {
        if (this.V != newHeight) {
            this.V = newHeight;
            // Both track paints, v for the inactive part and w for the active part, always share
            // the height as their stroke width.
            this.v.setStrokeWidth(newHeight);
            this.w.setStrokeWidth(this.V);
            u();
        }
    }

    public int getTrackHeight() {
        return this.V;
    }

    public void setTrackTintList(ColorStateList trackColor) {
        setTrackInactiveTintList(trackColor);
        setTrackActiveTintList(trackColor);
    }

    public ColorStateList getTrackTintList() {
        if (this.x0.equals(this.w0)) {
            return this.w0;
        }
        throw new IllegalStateException("The inactive and active parts of the track are different colors. Use the getInactiveTrackColor() and getActiveTrackColor() methods instead.");
    }

    @Override
    public void setTrackInactiveTintList(ColorStateList trackColor) {
        if (trackColor.equals(this.x0)) {
            return;
        }
        this.x0 = trackColor;
        this.v.setColor(f(trackColor));
        invalidate();
    }

    public ColorStateList getTrackInactiveTintList() {
        return this.x0;
    }

    @Override
    public void setTrackActiveTintList(ColorStateList trackColor) {
        if (trackColor.equals(this.w0)) {
            return;
        }
        this.w0 = trackColor;
        this.w.setColor(f(trackColor));
        invalidate();
    }

    public ColorStateList getTrackActiveTintList() {
        return this.w0;
    }

    public int getTrackSidePadding() {
        return this.W;
    }

    public int getTrackWidth() {
        return this.q0;
    }

    public int getLabelBehavior() {
        return this.U;
    }

    public int getFocusedThumbIndex() {
        return this.k0;
    }

    public void setFocusedThumbIndex(int index) {
        // Valid indices run from 0 to i0.size() - 1, so a slider with one value accepts only 0.
        if (index < 0 || index >= this.i0.size()) {
            throw new IllegalArgumentException("index out of range");
        }
        this.k0 = index;
        this.B.w(index);
        postInvalidate();
    }

    public int getActiveThumbIndex() {
        return this.j0;
    }

    public void setCustomThumbDrawable(Drawable drawable) {
        // mutate and newDrawable give the slider its own instance, separate from the caller's
        // drawable.
        Drawable newDrawable = drawable.mutate().getConstantState().newDrawable();
        a(newDrawable);
        this.z0 = newDrawable;
        // Clearing A0 leaves z0 as the only extra drawable that later radius changes pass to a().
        this.A0.clear();
        postInvalidate();
    }

    public void setCustomThumbDrawable(int drawableResId) {
        setCustomThumbDrawable(getResources().getDrawable(drawableResId));
    }

    public Slider(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attribute array holds just android.R.attr.value, so index 0 refers to it. setValue
        // is called only when the attribute is present.
        TypedArray taArray = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.value});
        if (taArray.hasValue(0)) {
            setValue(taArray.getFloat(0, 0.0f));
        }
        // The TypedArray must be recycled after use; it is not read again afterwards.
        taArray.recycle();
    }
}
