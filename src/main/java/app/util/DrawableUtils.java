package app.util;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the multireddit list uses for getDrawable(Context, int).
 */
public class DrawableUtils extends ContextCompat {
}
