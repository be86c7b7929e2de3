package media;

import com.google.android.exoplayer2.util.ParsableByteArray;

/**
 * A resettable scratch buffer read big-endian from a position (ExoPlayer's ParsableByteArray), as
 * the MP4 sniffer in FilterUtils reads atom headers from it.
 */
public final class ByteReader {

    private final ParsableByteArray bytes;

    public ByteReader(int limit) {
        bytes = new ParsableByteArray(limit);
    }

    /** The backing array; peeked bytes are written straight into it. */
    public byte[] getData() {
        return bytes.getData();
    }

    /** Empties the buffer to limit bytes (growing it if needed) and rewinds to 0. */
    public void reset(int limit) {
        bytes.reset(limit);
    }

    public void setPosition(int position) {
        bytes.setPosition(position);
    }

    public void skipBytes(int count) {
        bytes.skipBytes(count);
    }

    public int readInt() {
        return bytes.readInt();
    }

    public long readUnsignedInt() {
        return bytes.readUnsignedInt();
    }

    /** An unsigned 64-bit value; throws if it does not fit a signed long. */
    public long readUnsignedLong() {
        return bytes.readUnsignedLongToLong();
    }
}
