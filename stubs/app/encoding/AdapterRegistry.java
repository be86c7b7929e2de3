// Stand-in for Firebase encoders (not served here): the encoder configuration that takes encoders per type.
package app.encoding;

import app.encoders.TypeAdapter;

public interface AdapterRegistry {
    AdapterRegistry registerAdapter(Class type, TypeAdapter adapter);
}
