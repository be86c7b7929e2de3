// Stand-in (origin not known; the small injector's object graph): listeners and the bindings.
package graph;

import java.util.List;
import java.util.Map;

public final class ObjectGraph {
    public final List listeners;
    public final Map bindings;

    public ObjectGraph(List listeners, Map bindings) {
        this.listeners = listeners;
        this.bindings = bindings;
    }
}
