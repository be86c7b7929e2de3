package h7;

import android.animation.TimeInterpolator;

import com.google.android.material.animation.AnimationUtils;

/**
 * The Material motion interpolators the scroll behaviors use: c for views leaving
 * (fast out, linear in), d for views entering (linear out, slow in).
 */
public final class a_2 {

    public static final TimeInterpolator c = AnimationUtils.FAST_OUT_LINEAR_IN_INTERPOLATOR;
    public static final TimeInterpolator d = AnimationUtils.LINEAR_OUT_SLOW_IN_INTERPOLATOR;

    private a_2() {
    }
}
