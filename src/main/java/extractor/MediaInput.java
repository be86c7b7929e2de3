package extractor;

import java.io.IOException;

/**
 * The media input the MP4 sniffer in FilterUtils peeks at (ExoPlayer's ExtractorInput, peeking
 * side): length() is -1 when unknown.
 */
public interface MediaInput {

    long length();

    long peekPosition();

    /** Peeks length bytes; false if the input ended first and allowEndOfInput is set. */
    boolean peek(byte[] target, int offset, int length, boolean allowEndOfInput) throws IOException;

    void peekFully(byte[] target, int offset, int length) throws IOException;

    void advancePeekPosition(int length) throws IOException;
}
