// Stand-in (not served library): Firebase's Qualified, a component type under a qualifier
// annotation; two keys are equal when both parts are.
package components;

import java.util.Objects;

public final class QualifiedKey {
    public final Class<?> qualifier;
    public final Class<?> type;

    public QualifiedKey(Class<?> qualifier, Class<?> type) {
        this.qualifier = qualifier;
        this.type = type;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof QualifiedKey && ((QualifiedKey) other).qualifier == qualifier
                && ((QualifiedKey) other).type == type;
    }

    @Override
    public int hashCode() {
        return Objects.hash(qualifier, type);
    }
}
