// Stand-in for Firebase's component key of the app's task supplier (not served here).
package taskcomponents;

/** Key under which the App Check runtime registers the app's TaskSupplier. */
public interface TaskSupplierComponent {
}
