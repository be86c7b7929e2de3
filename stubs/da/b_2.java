// Stand-in (not served library): the Crashlytics settings the report sender reads: d = reports
// allowed in a burst, e = replenish rate, f = replenish interval in seconds.
package da;

public final class b_2 {
    public final double d;
    public final double e;
    public final int f;

    public b_2(double d, double e, int f) {
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
