// Stand-in (not served library): firebase-encoders' FieldDescriptor: a field name plus its properties (annotations such as
// the protobuf tag), keyed by annotation class.
package app.encoders;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import app.descriptors.FieldSpecBuilder;

public final class FieldSpec {
    public final String name;
    public final Map<Class<?>, Object> properties;

    public FieldSpec(String name, Map<Class<?>, Object> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableMap(new HashMap<>(properties));
    }

    public static FieldSpecBuilder builder(String name) {
        return new FieldSpecBuilder(name);
    }
}
