// Stand-in (not served library): firebase-encoders'-proto AtProtobuf: builds the @Protobuf property of a field (tag, integer
// encoding).
package app.annotations;

import app.protobuf.ProtobufConfigImpl;

public final class ProtobufBuilder {
    public int tag;
    public ProtobufConfigImpl.IntEncoding intEncoding = ProtobufConfigImpl.IntEncoding.DEFAULT;

    public static ProtobufBuilder create() {
        return new ProtobufBuilder();
    }

    public ProtobufConfigImpl build() {
        return new ProtobufConfigImpl(tag, intEncoding);
    }
}
