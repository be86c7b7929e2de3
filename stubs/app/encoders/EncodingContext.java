// Stand-in (not served library): firebase-encoders' ObjectEncoderContext under the name app.protobuf.ProtoEncoder
// implements: the adders an object encoder uses to write named fields.
package app.encoders;

import java.io.IOException;

public interface EncodingContext {
    EncodingContext addInt(FieldSpec field, int value) throws IOException;

    EncodingContext addLong(FieldSpec field, long value) throws IOException;

    EncodingContext addDouble(FieldSpec field, double value) throws IOException;

    EncodingContext addBoolean(FieldSpec field, boolean value) throws IOException;

    EncodingContext addObject(FieldSpec field, Object obj) throws IOException;
}
