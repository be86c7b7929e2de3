// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

import app.component.TaskSupplier;

import taskcomponents.TaskSupplierComponent;

import java.util.HashMap;
import java.util.Map;

/** Registers the App Check components; components maps a component type to its instance. */
public final class ComponentRuntime {

    public final Map<Class<?>, Object> components = new HashMap<>();
    private final AppCheckProvider provider;
    private boolean prepared;
    private boolean started;

    ComponentRuntime(AppCheckProvider provider) {
        this.provider = provider;
    }

    public void prepare() {
        if (!prepared) {
            components.put(AppCheckProvider.class, provider);
            prepared = true;
        }
    }

    public void start() {
        if (!prepared) {
            throw new IllegalStateException("prepare() must run before start()");
        }
        if (!started) {
            TaskSupplier tokenSupplier = provider::getToken;
            components.put(TaskSupplierComponent.class, tokenSupplier);
            started = true;
        }
    }
}
