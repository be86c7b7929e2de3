package contextcompat;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name IntentDispatcher uses (getColor(Context, int)).
 */
public class ContextColors extends ContextCompat {
}
