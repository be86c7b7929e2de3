package resources;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the name the list screens read: lock is the object guarding the resource
 * lookups (read before a drawable is loaded).
 */
public class ResourceCache extends ContextCompat {

    public static final Object lock = new Object();
}
