// Stand-in (origin not known; a small injector's configuration that InjectorConfig reads): the
// configured services, module classes, actions, generators and listeners.
package config;

import java.util.ArrayList;
import java.util.LinkedHashSet;

public final class ModuleConfig {
    public Object services = new ArrayList<>();
    public Object modules = new LinkedHashSet<>();
    public Object actions;
    public Object generators = new ArrayList<>();
    public Object listeners = new ArrayList<>();
}
