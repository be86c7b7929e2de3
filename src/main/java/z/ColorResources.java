package z;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the row holders read: lock is the object guarding the resource
 * lookups (read before a colour or drawable is loaded).
 */
public class ColorResources extends ContextCompat {

    public static final Object lock = new Object();
}
