// Stand-in (not served library): kotlinx.coroutines' JobSupport "Empty" state (active or new), as
// FilterUtils.kt creates it.
package id;

public final class EmptyState {
    public final boolean isActive;

    public EmptyState(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public String toString() {
        return "Empty{" + (isActive ? "Active" : "New") + "}";
    }
}
