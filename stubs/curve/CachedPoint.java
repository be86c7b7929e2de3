// Stand-in (not served library): Tink's Ed25519 cached point (Y+X, Y-X, 2dT) with Z = 1, as
// FilterUtils.kt uses it.
package curve;

public class CachedPoint {
    public final long[] yPlusX;
    public final long[] yMinusX;
    public final long[] t2d;

    public CachedPoint(long[] yPlusX, long[] yMinusX, long[] t2d) {
        this.yPlusX = yPlusX;
        this.yMinusX = yMinusX;
        this.t2d = t2d;
    }

    /** output = input * Z; Z is 1 here, so this copies the element. */
    public void multiplyByZ(long[] output, long[] input) {
        System.arraycopy(input, 0, output, 0, 10);
    }
}
