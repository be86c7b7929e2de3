package app.drawables;

import android.graphics.drawable.Drawable;

/**
 * An owner of a drawable that redraws it when asked (Drawable.Callback).
 */
public interface DrawableHost extends Drawable.Callback {
}
