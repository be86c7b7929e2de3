/*
 * Walks an AbstractReadOnlyList with a cursor index that sits between elements. next reads at the
 * cursor and then advances, while previous steps back and then reads. remove, set and add all
 * throw. The list size is read again on every hasNext call rather than captured once.
 */
package collections;

import java.util.ListIterator;
import java.util.NoSuchElementException;

/**
 * A read-only list iterator over an AbstractReadOnlyList, starting before the element at index.
 */
public final class ListItr implements ListIterator {

    private final AbstractReadOnlyList list;
    private int index;

    public ListItr(AbstractReadOnlyList list, int index) {
        int size = list.getSize();
        // An index equal to size is allowed and places the cursor after the last element; for a
        // 3-element list, 0 through 3 pass and 4 throws.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + size);
        }
        this.list = list;
        this.index = index;
    }

    @Override
    public boolean hasNext() {
        return index < list.getSize();
    }

    @Override
    public Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment: from cursor 2, next returns element 2 and leaves the cursor at 3.
        return list.get(index++);
    }

    @Override
    public boolean hasPrevious() {
        return index > 0;
    }

    @Override
    public Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Pre-decrement mirrors next, so calling previous right after next returns the same
        // element again.
        return list.get(--index);
    }

    @Override
    public int nextIndex() {
        return index;
    }

    @Override
    public int previousIndex() {
        // Gives -1 at the start of the list, as ListIterator requires.
        return index - 1;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void set(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public void add(Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}
