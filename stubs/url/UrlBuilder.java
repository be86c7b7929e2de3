// Stand-in (not served library): the kotlinx.coroutines thread-context helpers that the shrinker
// merged into a class named url.UrlBuilder. FilterUtils.kt calls them on paths that end in a
// NullPointerException anyway; without kotlinx.coroutines there is nothing to hand the state to.
package url;

public final class UrlBuilder {
    private UrlBuilder() {
    }

    /** Receives a thread-context state that is not an element count. */
    public static void handleState(Object state) {
    }

    /** Receives a single thread-context element. */
    public static void handleElement(Object element) {
    }
}
