// Stand-in (not served library): firebase-encoders' ObjectEncoder: writes an object's fields into an encoding context.
package app.encoders;

import java.io.IOException;

public interface ObjectWriter {
    void encode(Object obj, EncodingContext context) throws IOException;
}
