/*
 * Stores attribute pairs in two parallel arrays, keys and values, where only the first size slots
 * count. Lookup, equality and hashing ignore slots past size. Attribute and AttributeIterator read
 * and write these arrays directly, so entries must stay aligned index by index.
 */
package app.markup.attr;

import java.util.Arrays;
import java.util.Iterator;

public final class Attributes implements Iterable, Cloneable {

    public static final String[] EMPTY_KEYS = new String[0];
    public int size = 0;
    public String[] keys;
    public String[] values;

    {
        // Both arrays start as one shared zero-length array.
        this.keys = EMPTY_KEYS;
        this.values = this.keys;
    }

    /**
     * Scans the first size keys in order and returns the first match, or -1 if none matches; a
     * null key is rejected instead of matched.
     */
    public final int indexOfKey(String key) {
        if (key == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
        int i = 0;
        while (true) {
            if (i >= this.size) {
                i = -1;
                break;
            } else if (key.equals(this.keys[i])) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    public final Object clone() {
        try {
            final Attributes attrs = (Attributes) super.clone();
            attrs.size = this.size;

            // Copying exactly size entries gives the clone arrays of its own, so later edits to
            // either instance do not reach the other.
            attrs.keys = Arrays.copyOf(this.keys, this.size);
            attrs.values = Arrays.copyOf(this.values, this.size);
            return attrs;
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj != null) {
            Class cls = obj.getClass();
            Class cls2 = Attributes.class;
            if (cls == cls2) {
                Attributes attributes = (Attributes) obj;
                if (this.size != attributes.size) {
                    return false;
                }
                // Only the first size entries are compared, so spare capacity does not affect
                // equality; hashCode uses the same truncated arrays to stay consistent.
                if (!Arrays.equals(Arrays.copyOf(this.keys, this.size), Arrays.copyOf(attributes.keys, attributes.size))) {
                    return false;
                }
                return Arrays.equals(Arrays.copyOf(this.values, this.size), Arrays.copyOf(attributes.values, attributes.size));
            }
        }
        return false;
    }

    public final int hashCode() {
        return (((this.size * 31) + Arrays.hashCode(Arrays.copyOf(this.keys, this.size))) * 31) + Arrays.hashCode(Arrays.copyOf(this.values, this.size));
    }

    public final Iterator iterator() {

        return new AttributeIterator(this);
    }
}
