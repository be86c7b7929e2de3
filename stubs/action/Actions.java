// Stand-in (origin not known; the small injector's action set): built by kind for a configuration
// when it gives none.
package action;

import config.ModuleConfig;

public final class Actions {
    public final int kind;
    public final ModuleConfig config;

    public Actions(int kind, ModuleConfig config) {
        this.kind = kind;
        this.config = config;
    }
}
