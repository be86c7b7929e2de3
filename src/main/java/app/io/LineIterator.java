/*
 * Iterates over lines read lazily from the BufferedReader in the wrapper's reader field. hasNext
 * reads one line ahead into nextLine and sets endReached at end of input so the reader is not read
 * again; next returns the buffered line and clears it. An IOException is rethrown unchecked.
 */
package app.io;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import collections.Checks;
import collections.IterableWrapper;

/**
 * An iterator over the lines of the <code>BufferedReader</code> held by an
 * <code>IterableWrapper</code>.
 */

public final class LineIterator implements Iterator<String> {

    private final IterableWrapper source;
    private boolean endReached;
    private String nextLine;

    public LineIterator(IterableWrapper source) {
        this.source = source;
    }

    @Override public boolean hasNext() {
        try {
            if (nextLine == null && !endReached) {
                nextLine = ((BufferedReader) source.reader).readLine();
                if (nextLine == null) {
                    endReached = true;
                }
            }
            return nextLine != null;
        } catch (IOException e) {
            throw rethrowUnchecked(e);
        }
    }

    @Override public String next() {
        if (!hasNext()) throw new NoSuchElementException();
        String answer = nextLine;
        // Clearing the buffered line makes the next hasNext call read a fresh line; without this
        // the same line would repeat.
        nextLine = null;
        Checks.checkNotNull(answer);
        return answer;
    }

    @Override public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    /** Throws a checked exception without declaring it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        // The unchecked cast lets the original IOException pass through as it is; the return type
        // only lets callers write throw.
        throw (T) thrown;
    }
}
