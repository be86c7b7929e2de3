// Stand-in (not served library): firebase-encoders'-proto LengthCountingOutputStream: counts the bytes written (length) and
// keeps none of them.
package app.protobuf;

import java.io.OutputStream;

public final class LengthCountingStream extends OutputStream {
    public long length;

    @Override
    public void write(int b) {
        length++;
    }

    @Override
    public void write(byte[] b) {
        length += b.length;
    }

    @Override
    public void write(byte[] b, int off, int len) {
        if (off < 0 || off > b.length || len < 0 || off + len > b.length || off + len < 0) {
            throw new IndexOutOfBoundsException();
        }
        length += len;
    }
}
