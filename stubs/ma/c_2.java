// Stand-in (not served library): Firebase's Provider under its shrunk name; get() answers the
// component, or null when none is registered.
package ma;

public interface c_2 {
    Object get();
}
