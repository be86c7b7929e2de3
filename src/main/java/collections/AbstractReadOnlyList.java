/*
 * Gives a List that can only be read: the index-based add, addAll, remove and set always throw
 * UnsupportedOperationException. Reads are built on iterator() and list iterators, while
 * subclasses such as SubList supply getSize and get. Equality and hashing follow the List
 * contract, comparing elements in order, and subList returns a SubList view that reads through to
 * this list by offset.
 */
package collections;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

import app.markup.attr.AttributeIterator;

public abstract class AbstractReadOnlyList extends kotlin.collections.AbstractCollection implements List {
    @Override
    public final void add(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int index, Collection elements) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        // Any List can be equal to this one, even another implementation, but a Collection that is
        // not a List never is. Once the sizes match, both iterators advance in lockstep, so the
        // other one cannot run out first.
        Collection collection = (Collection) obj;
        Checks.checkParameter(collection, "other");
        if (size() == collection.size()) {
            Iterator it = collection.iterator();
            Iterator it2 = iterator();
            while (it2.hasNext()) {
                if (!Checks.areEqual(it2.next(), it.next())) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        int i = 1;
        Iterator it = iterator();
        while (it.hasNext()) {
            Object next = it.next();
            // Follows the List hashCode formula so that equal lists hash alike. For elements a and
            // b it gives 31 * (31 * 1 + hash(a)) + hash(b), with null counted as 0, and an empty
            // list hashes to 1.
            i = (i * 31) + (next != null ? next.hashCode() : 0);
        }
        return i;
    }

    @Override
    public int indexOf(Object element) {
        int i = 0;
        Iterator iterator = iterator();
        while (iterator.hasNext()) {
            if (Checks.areEqual(iterator.next(), element)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return new AttributeIterator(this);
    }

    @Override
    public int lastIndexOf(Object element) {
        // Walks backward from the end, so the first match found is the last one. After previous()
        // returns the element at index k, nextIndex() reports k, which is the result.
        ListIterator listIterator = listIterator(size());
        while (listIterator.hasPrevious()) {
            if (Checks.areEqual(listIterator.previous(), element)) {
                return listIterator.nextIndex();
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return new ListItr(this, 0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final List subList(int fromIndex, int toIndex) {
        return new SubList(this, fromIndex, toIndex);
    }

    @Override
    public final ListIterator listIterator(int i) {
        return new ListItr(this, i);
    }
}
