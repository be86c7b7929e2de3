// Stand-in (not served library): kotlinx.coroutines' IncompleteStateBox, which wraps an incomplete
// job state; FilterUtils.kt unboxes it.
package id;

public final class StateBox {
    public final Object state;

    public StateBox(Object state) {
        this.state = state;
    }
}
