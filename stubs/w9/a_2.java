// Stand-in (not served library): Crashlytics' report paired with its session id (a = the report,
// b = the session id).
package w9;

public final class a_2 {
    public final Object a;
    public final String b;

    public a_2(Object a, String b) {
        this.a = a;
        this.b = b;
    }
}
