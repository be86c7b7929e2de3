// Stand-in (origin not known; the small injector's registry): the registered entries and the
// service registered for each module class.
package registry;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;

public final class ClassMaps {
    public static final LinkedHashSet entries = new LinkedHashSet();
    public static final Map<Class<?>, Object> servicesByClass = new HashMap<>();

    private ClassMaps() {
    }
}
