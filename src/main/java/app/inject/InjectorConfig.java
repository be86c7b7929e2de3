package app.inject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import action.Actions;

import graph.ObjectGraph;

import registry.ClassMaps;
import registry.GraphBuilder;

import config.ModuleConfig;

/**
 * A config built from a {@link ModuleConfig}, holding its services,
 * action, generators and listeners.
 */

public final class InjectorConfig {

    public final Actions action;
    public final ArrayList services;
    public final List generators;
    public final List listeners;

    /**
     * Create a new config.
     * <p>
     * The services are the configured services followed by the entries
     * that {@link ClassMaps} holds for each configured module class.
     *
     * @param data the module configuration to read from.
     */

    public InjectorConfig(ModuleConfig data) {
        final List services = (List) data.services;
        final Set modules = (Set) data.modules;

        LinkedHashSet entries = ClassMaps.entries;

        ArrayList serviceHandlers = new ArrayList();
        // Configured services come first, ahead of the per-module entries.
        serviceHandlers.addAll(services);
        // One entry per module, in the set's iteration order.
        for (Iterator it = modules.iterator(); it.hasNext();) {
            Class clazz = (Class) it.next();
            serviceHandlers.add(ClassMaps.servicesByClass.get(clazz));
        }

        Actions actions = (Actions) data.actions;

        this.services = serviceHandlers;
        // Without configured actions, a new Actions is built from 28 and this data.
        this.action = actions == null ? new Actions(28, data) : actions;
        // Generators and listeners share the lists held by data rather than copies.
        this.generators = (List) data.generators;
        
        List listeners = (List) data.listeners;
        this.listeners = listeners;
        
        
        ObjectGraph graph = new ObjectGraph(listeners, Collections.emptyMap());
        // The builder itself is discarded, so only its constructor's effects count.
        new GraphBuilder(graph);
    }
}
