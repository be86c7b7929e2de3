/*
 * Presents a window of another read-only list without copying it. The constructor checks the range
 * once, and get shifts each index by offset into the source list.
 */
package collections;

import java.util.RandomAccess;

import text.Messages;

public final class SubList extends AbstractReadOnlyList implements RandomAccess {
    public final int length;
    public final int offset;
    public final AbstractReadOnlyList source;

    public SubList(AbstractReadOnlyList list, int offset, int toIndex) {
        Checks.checkParameter(list, "list");
        this.source = list;
        this.offset = offset;
        int size = list.getSize();
        // Because offset is at least 0 and at most toIndex, toIndex cannot be negative. Equal
        // bounds give an empty view, and a size-5 list with bounds (1, 4) gives length 3.
        if (offset < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException("fromIndex: " + offset + ", toIndex: " + toIndex + ", size: " + size);
        } else if (offset <= toIndex) {
            this.length = toIndex - offset;
        } else {
            throw new IllegalArgumentException(Messages.concat("fromIndex: ", offset, " > toIndex: ", toIndex));
        }
    }

    @Override
    public final int getSize() {
        return this.length;
    }

    @Override
    public final Object get(int index) {
        int length = this.length;
        if (index < 0 || index >= length) {
            throw new IndexOutOfBoundsException(Messages.concat("index: ", index, ", size: ", length));
        }
        // With offset 1, index 2 reads source element 3.
        return this.source.get(this.offset + index);
    }
}
