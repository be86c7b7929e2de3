/*
 * Returns a collection's size as the expected element count, or 10 when the Iterable is not a
 * Collection.
 */
package collections;

import java.util.Collection;

import accounts.AccountStore;

public abstract class CollectionsKt extends AccountStore {
    public static final int collectionSizeOrDefault(Iterable iterable) {
        Checks.checkParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
