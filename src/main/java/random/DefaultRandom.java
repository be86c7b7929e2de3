/*
 * Forwards each generator call to the shared RandomBase.impl and declares no fields; the int
 * constructor argument is ignored.
 */
package random;

import java.io.Serializable;

public final class DefaultRandom extends RandomBase implements Serializable {
    public DefaultRandom(int i) {}

    @Override
    public final int nextBits(int bitCount) {
        return impl.nextBits(bitCount);
    }

    @Override
    public final int nextInt() {
        return impl.nextInt();
    }

    @Override
    public final long nextLong() {
        return impl.nextLong();
    }

    @Override
    public final long nextLong(long from, long until) {
        return impl.nextLong(from, until);
    }
}
