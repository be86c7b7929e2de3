/*
 * Iterates over one of three sources chosen by the constructor: an Attributes collection, a
 * read-only list or a plain array. For an Attributes source, each next call builds a new Attribute
 * from the parallel key and value arrays at the cursor. remove deletes the entry that next last
 * returned by shifting the later entries down. The other two sources reject remove. hasNext, next
 * and remove share the cursor i.
 */
package app.markup.attr;

import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.AbstractReadOnlyList;

public class AttributeIterator implements Iterator {

    // 0: attributes, 1: read-only list, 2: array
    public final int kind;
    /**
     * Index of the next element to return; remove steps it back by one.
     */
    public int i;

    public final Object obj;

    public AttributeIterator(Object[] arr) {
        this.kind = 2;
        this.obj = arr;
    }

    public AttributeIterator(AbstractReadOnlyList list) {
        this.kind = 1;
        this.obj = list;
    }

    public AttributeIterator(Attributes attrs) {
        this.kind = 0;
        this.obj = attrs;
        this.i = 0;
    }

    @Override
    public final boolean hasNext() {

        switch (kind) {
            case 1:
                final AbstractReadOnlyList list = (AbstractReadOnlyList) obj;
                return i < list.getSize();
            case 2:
                final Object[] arr = (Object[]) obj;
                return i < arr.length;
            default:
                final Attributes attrs = (Attributes) obj;
                return i < attrs.size;
        }
    }

    public final Object next() {

        switch (kind) {
            case 1:
                final AbstractReadOnlyList list = (AbstractReadOnlyList) obj;
                if(!hasNext())
                    throw new NoSuchElementException();
                return list.get(this.i++);
            case 2:
                final Object[] arr = (Object[]) obj;
                try {
                    // The post-increment runs before the bounds check fails, so the catch undoes
                    // it and the cursor stays where it was after running past the end.
                    return arr[this.i++];
                } catch (final ArrayIndexOutOfBoundsException e) {
                    this.i--;
                    throw new NoSuchElementException(e.getMessage());
                }
            default:
                final Attributes attrs = (Attributes) obj;
                String[] vals = attrs.values;
                String val = vals[this.i];
                Attribute at = new Attribute(
                        attrs.keys[this.i],
                        val != null ? val : "",
                        attrs);
                this.i++;
                return at;
        }
    }

    @Override
    public final void remove() {

        switch (kind) {
            case 1:
            case 2:
                throw new UnsupportedOperationException("Operation is not supported for read-only collection");
            default:
                final Attributes attrs = (Attributes) obj;
                // Steps back to the element last returned. Example: with size 3 and two next
                // calls, i goes from 2 to 1 and numMoved is 3 - 1 - 1 = 1. Index 2 moves to 1 and
                // size becomes 2, so the next call to next returns the former third entry.
                this.i--;
                int size = attrs.size;
                if (this.i >= size) {
                    throw new IllegalArgumentException(
                            "Must be false");
                }
                int numMoved = (size - this.i) - 1;

                String[] keys;
                if (numMoved > 0) {
                    keys = attrs.keys;
                    System.arraycopy(keys, this.i + 1, keys, this.i, numMoved);
                    keys = attrs.values;
                    System.arraycopy(keys, this.i + 1, keys, this.i, numMoved);
                }
                attrs.size--;
                keys = attrs.keys;
                // Clears the vacated last slot in both arrays so no stale reference stays past the
                // new size.
                keys[attrs.size] = null;
                keys = attrs.values;
                keys[attrs.size] = null;
        }
    }
}
