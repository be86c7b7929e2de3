// Stand-in (not served library): Tink's Ed25519 projective point (X:Y:Z) as FilterUtils.kt uses
// it, with the three field elements as first, second and third.
package tuple;

public final class ObjectTriple {
    public final Object first;
    public final Object second;
    public final Object third;

    public ObjectTriple(Object first, Object second, Object third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }
}
