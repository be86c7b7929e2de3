/*
 * Abstract source of random values whose nextLong(from, until) builds a draw over a half-open
 * range from the subclass's nextBits, nextInt and nextLong. The static impl comes from
 * Platforms.current and backs DefaultRandom, whose defaultInstance is created first but reads impl
 * only when called.
 */
package random;

import platform.Platforms;

public abstract class RandomBase {
    public static final DefaultRandom defaultInstance = new DefaultRandom(0);
    public static final RandomBase impl = Platforms.current.defaultRandom();

    public abstract int nextBits(int bitCount);

    public abstract int nextInt();

    public abstract long nextLong();

    public long nextLong(long from, long until) {
        // Equal or reversed bounds are rejected: nextLong(5, 5) throws IllegalArgumentException.
        if (!(until > from)) {
            Long fromValue = from;
            Long untilValue = until;
            String message = "Random range is empty: [" + fromValue + ", " + untilValue + ").";
            throw new IllegalArgumentException(message.toString());
        } else {
            long n = until - from;
            if (n <= 0L) {
                // The range is wider than a long can hold: draw until a value falls inside.
                long r;
                do {
                    r = this.nextLong();
                } while(!(from <= r ? r < until : false));

                return r;
            } else if ((n & -n) == n) {
                int mask = (int)n;
                int nBits = (int)(n >>> 32);
                if (mask != 0) {
                    int bits = this.nextBits(31 - Integer.numberOfLeadingZeros(mask));
                    return from + ((long)bits & 4294967295L);
                } else if (nBits != 1) {
                    long bitCount = (long)this.nextBits(31 - Integer.numberOfLeadingZeros(nBits)) << 32;
                    long lsb = (long)this.nextInt() & 4294967295L;
                    return from + (bitCount + lsb);
                } else {
                    int bits = this.nextInt();
                    return from + ((long)bits & 4294967295L);
                }
            } else {
                long bits;
                long rnd;
                do {
                    // The shift gives a non-negative 63-bit value; when rnd - bits + n - 1
                    // overflows, rnd lies in the last incomplete block of n values and is redrawn
                    // so each remainder is equally likely.
                    rnd = (long)this.nextLong() >>> 1;
                    bits = rnd % n;
                } while(!(rnd - bits + (n - 1L) >= 0L));

                return bits + from;
            }
        }
    }
}
