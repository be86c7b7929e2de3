// Stand-in (not served library): the shrinker merged Tink's Field25519 arithmetic into this
// class, and FilterUtils.kt's Ed25519 point code calls it by its shrunk names. Field elements mod
// 2^255 - 19 are 10 signed limbs of alternately 26 and 25 bits (limb i at bit 0, 26, 51, 77, ...).
//   U = sum, T = sub, I = mult, S = square, M = reduceCoefficients, s = contract (to 32 bytes, LE).
// k is Preconditions.checkNotNull, merged into the same class (ConfigTaskLoader calls it).
// Only these members exist here; the app's other uses of h3_2 are rewritten to the public calls.
package com.google.android.gms.internal.measurement;

import java.math.BigInteger;

public final class h3_2 {
    private static final int LIMB_CNT = 10;
    private static final int[] LIMB_POS = {0, 26, 51, 77, 102, 128, 153, 179, 204, 230};
    private static final BigInteger P = BigInteger.ONE.shiftLeft(255).subtract(BigInteger.valueOf(19));

    private h3_2() {
    }

    /** Answers value, or throws NullPointerException when it is null. */
    public static <T> T k(T value) {
        if (value == null) {
            throw new NullPointerException();
        }
        return value;
    }

    /** output = a + b, limb by limb. */
    public static void U(long[] output, long[] a, long[] b) {
        for (int i = 0; i < LIMB_CNT; i++) {
            output[i] = a[i] + b[i];
        }
    }

    /** output = a - b, limb by limb. */
    public static void T(long[] output, long[] a, long[] b) {
        for (int i = 0; i < LIMB_CNT; i++) {
            output[i] = a[i] - b[i];
        }
    }

    /** output = a * b, reduced. */
    public static void I(long[] output, long[] a, long[] b) {
        long[] t = new long[19];
        for (int i = 0; i < LIMB_CNT; i++) {
            for (int j = 0; j < LIMB_CNT; j++) {
                // Two 25-bit (odd) limbs sit one bit lower than their product's place needs.
                long factor = ((i & 1) == 1 && (j & 1) == 1) ? 2 : 1;
                t[i + j] += factor * a[i] * b[j];
            }
        }
        // 2^255 = 19 (mod p): fold limbs 10..18 back onto 0..8.
        for (int i = 18; i >= LIMB_CNT; i--) {
            t[i - LIMB_CNT] += 19 * t[i];
            t[i] = 0;
        }
        M(t);
        System.arraycopy(t, 0, output, 0, LIMB_CNT);
    }

    /** output = a * a, reduced. */
    public static void S(long[] output, long[] a) {
        I(output, a, a);
    }

    /** Carries the limbs back into their 26/25-bit sizes; needs an 11th scratch limb. */
    public static void M(long[] output) {
        output[10] = 0;
        for (int i = 0; i < LIMB_CNT; i += 2) {
            long over = output[i] / (1L << 26);
            output[i] -= over << 26;
            output[i + 1] += over;
            over = output[i + 1] / (1L << 25);
            output[i + 1] -= over << 25;
            output[i + 2] += over;
        }
        output[0] += 19 * output[10];
        output[10] = 0;
        long over = output[0] / (1L << 26);
        output[0] -= over << 26;
        output[1] += over;
    }

    /** The fully reduced element as 32 little-endian bytes. */
    public static byte[] s(long[] limbs) {
        BigInteger value = BigInteger.ZERO;
        for (int i = 0; i < LIMB_CNT; i++) {
            value = value.add(BigInteger.valueOf(limbs[i]).shiftLeft(LIMB_POS[i]));
        }
        byte[] big = value.mod(P).toByteArray();
        byte[] out = new byte[32];
        for (int i = 0; i < 32 && i < big.length; i++) {
            out[i] = big[big.length - 1 - i];
        }
        return out;
    }
}
