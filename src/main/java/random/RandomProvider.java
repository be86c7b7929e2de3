package random;

import java.util.Random;

/**
 * A RandomBase backed by a java.util.Random supplied by getRandom().
 */
public abstract class RandomProvider extends RandomBase {

    public abstract Random getRandom();

    /** The upper bitCount bits of a random int (0 for bitCount 0). */
    @Override
    public int nextBits(int bitCount) {
        return (getRandom().nextInt() >>> (32 - bitCount)) & (-bitCount >> 31);
    }

    @Override
    public int nextInt() {
        return getRandom().nextInt();
    }

    @Override
    public long nextLong() {
        return getRandom().nextLong();
    }
}
