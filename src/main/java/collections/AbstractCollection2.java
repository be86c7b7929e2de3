package collections;

/**
 * The Kotlin read-only collection base (kotlin.collections.AbstractCollection): size() comes from
 * getSize(), the mutators throw, contains/toArray/toString are built on iterator().
 */
public abstract class AbstractCollection2 extends kotlin.collections.AbstractCollection {
}
