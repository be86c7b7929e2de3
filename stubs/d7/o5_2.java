// Stand-in (not served library): Crashlytics' on-demand exception counter, which the report sender
// only keeps a reference to.
package d7;

public final class o5_2 {
}
