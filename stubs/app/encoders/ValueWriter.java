// Stand-in (not served library): firebase-encoders' ValueEncoder: writes an object as a single value of the current field.
package app.encoders;

import java.io.IOException;

import app.protobuf.ProtobufValueContext;

public interface ValueWriter {
    void encode(Object obj, ProtobufValueContext context) throws IOException;
}
