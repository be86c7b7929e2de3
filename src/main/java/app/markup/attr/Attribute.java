/*
 * Holds one key/value pair tied to its parent Attributes collection and exposes it as a Map.Entry.
 * setValue writes the new value into the parent's values array at this key's index and also into
 * this object, so the two stay in step. Equality and hashing use only the key and value.
 */
package app.markup.attr;

import java.util.Map;

public final class Attribute implements Map.Entry, Cloneable {

    public final String key;
    public String value;
    public final Attributes parent;

    public Attribute(String key, String value, Attributes parent) {
        if (key == null) {
            throw new IllegalArgumentException("Object must not be null");
        }
        // Whitespace is trimmed before the empty check, so " id " is stored as "id" and a key of
        // only spaces is rejected.
        this.key = key.trim();
        if (this.key.length() == 0) {
            throw new IllegalArgumentException("String must not be empty");
        }
        this.value = value;
        this.parent = parent;
    }

    /**
     * Object.clone copies fields shallowly, so the copy shares the same parent.
     */
    public final Object clone() {
        try {
            return (Attribute) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new RuntimeException(e);
        }
    }

    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || obj.getClass() != Attribute.class) {
            return false;
        }
        Attribute attribute = (Attribute) obj;
        String str = attribute.key;
        String str2 = this.key;
        if (str2 != null) {
            if (!str2.equals(str)) {
                return false;
            }
        } else if (str != null) {
            return false;
        }
        String str3 = this.value;
        String str4 = attribute.value;
        if (str3 != null) {
            return str3.equals(str4);
        }
        return !(str4 != null);
    }

    public final Object getKey() {
        return this.key;
    }

    public final Object getValue() {
        return this.value;
    }

    /**
     * Agrees with equals by combining key and value; for key "a" and a null value the result is 97
     * * 31 = 3007.
     */
    public final int hashCode() {
        return (this.value != null ? this.value.hashCode() : 0) + ((this.key != null ? this.key.hashCode() : 0)
                * 31);
    }

    /**
     * The old value returned is read from the parent, not from this.value, and is "" when the key
     * is absent there or its stored value is null. When the key is absent, only this object
     * changes.
     */
    public final Object setValue(Object newValue) {
        String newValue2 = (String) newValue;
        Attributes attributes = this.parent;
        String str = "";
        String str2 = this.key;
        int indexOfKey = attributes.indexOfKey(str2);
        if (indexOfKey != -1) {
            String str3 = attributes.values[indexOfKey];
            if (str3 != null) {
                str = str3;
            }
        }
        String str4 = this.key;
        int indexOfKey2 = attributes.indexOfKey(str4);
        if (indexOfKey2 != -1) {
            attributes.values[indexOfKey2] = newValue2;
        }
        this.value = newValue2;
        return str;
    }
}
