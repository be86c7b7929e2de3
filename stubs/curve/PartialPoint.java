// Stand-in (not served library): Tink's Ed25519 extended point (X:Y:Z:T) as FilterUtils.kt uses
// it: xyz holds the X, Y, Z field elements, t the T element.
package curve;

import tuple.ObjectTriple;

public final class PartialPoint {
    public final ObjectTriple xyz;
    public final long[] t;

    public PartialPoint(ObjectTriple xyz, long[] t) {
        this.xyz = xyz;
        this.t = t;
    }
}
