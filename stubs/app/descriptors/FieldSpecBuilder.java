// Stand-in (not served library): firebase-encoders' FieldDescriptor.Builder.
package app.descriptors;

import java.lang.annotation.Annotation;
import java.util.HashMap;
import java.util.Map;

import app.encoders.FieldSpec;

public final class FieldSpecBuilder {
    private final String name;
    private final Map<Class<?>, Object> properties = new HashMap<>();

    public FieldSpecBuilder(String name) {
        this.name = name;
    }

    /** Adds a property, keyed by its annotation type (or its class). */
    public FieldSpecBuilder withProperty(Object property) {
        Class<?> key = property instanceof Annotation
                ? ((Annotation) property).annotationType() : property.getClass();
        properties.put(key, property);
        return this;
    }

    public FieldSpec build() {
        return new FieldSpec(name, properties);
    }
}
