// Stand-in (origin not known; the small injector's graph builder): registers the graph's
// listeners as entries when built.
package registry;

import graph.ObjectGraph;

public final class GraphBuilder {
    public final ObjectGraph graph;

    public GraphBuilder(ObjectGraph graph) {
        this.graph = graph;
        ClassMaps.entries.addAll(graph.listeners);
    }
}
