package helpers;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the list screens use for getDrawable(Context, int).
 */
public class DrawableHelper extends ContextCompat {
}
