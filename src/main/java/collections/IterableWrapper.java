package collections;

import java.io.BufferedReader;
import java.util.Iterator;

import app.io.LineIterator;

import sequences.LineIterable;

public final class IterableWrapper implements LineIterable {
    // 0: wraps an Iterable, 1: reads lines of a BufferedReader, otherwise wraps an Iterator
    public final int kind;
    public final Object source;
    // The BufferedReader read by kind 1 (null for the other kinds)
    public final Object reader;

    public IterableWrapper(int kind, Object source) {
        this.kind = kind;
        this.source = source;
        this.reader = kind == 1 ? source : null;
    }

    @Override
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((Iterable) obj).iterator();
            case 1:
                // The line iterator is given this wrapper, not the reader.
                return new LineIterator(this);
            default:
                // The same Iterator is returned on every call, so it can be traversed only once
                // across all callers.
                return (Iterator) obj;
        }
    }

    /**
     * Shortcut for kind 1.
     */
    public IterableWrapper(BufferedReader reader) {
        this.kind = 1;
        this.source = reader;
        this.reader = reader;
    }
}
