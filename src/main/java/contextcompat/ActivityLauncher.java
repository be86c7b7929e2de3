package contextcompat;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name IntentDispatcher uses (startActivity(Context, Intent, Bundle)).
 */
public class ActivityLauncher extends ContextCompat {
}
