// Stand-in (not served library): firebase-encoders'-proto ProtobufValueEncoderContext: lets a value encoder write one value
// of the field the encoder is at (field, skipDefault), through the owning ProtoEncoder.
package app.protobuf;

import java.io.IOException;

import app.encoders.FieldSpec;

/**
 * Unlike the library class, this stub has no reset method and no float or byte-array adders, so
 * the owning encoder must set field, skipDefault and written directly.
 */
public final class ProtobufValueContext {
    public boolean written = false;
    public boolean skipDefault = false;
    public FieldSpec field;
    public final ProtoEncoder encoder;

    public ProtobufValueContext(ProtoEncoder encoder) {
        this.encoder = encoder;
    }

    private void checkNotUsed() {
        if (written) {
            throw new app.encoders.EncodingException("Cannot encode a second value in the ValueEncoderContext");
        }
        written = true;
    }

    public ProtobufValueContext add(String value) throws IOException {
        checkNotUsed();
        encoder.encodeValue(field, value, skipDefault);
        return this;
    }

    public ProtobufValueContext add(long value) throws IOException {
        checkNotUsed();
        encoder.encodeLong(field, value, skipDefault);
        return this;
    }

    public ProtobufValueContext add(int value) throws IOException {
        checkNotUsed();
        encoder.encodeInt(field, value, skipDefault);
        return this;
    }

    public ProtobufValueContext add(double value) throws IOException {
        checkNotUsed();
        encoder.encodeDouble(field, value, skipDefault);
        return this;
    }

    public ProtobufValueContext add(boolean value) throws IOException {
        checkNotUsed();
        encoder.encodeInt(field, value ? 1 : 0, skipDefault);
        return this;
    }
}
