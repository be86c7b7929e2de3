// Stand-in (not served library): Firebase's ComponentFactory, which builds one component from the
// container.
package components;

import androidx.appcompat.widget.k4_2;

public interface InstanceFactory {
    Object create(k4_2 container);
}
