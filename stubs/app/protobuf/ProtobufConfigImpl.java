// Stand-in (not served library): firebase-encoders'-proto AtProtobuf.ProtobufImpl: the @Protobuf values of one field.
package app.protobuf;

import java.lang.annotation.Annotation;

public final class ProtobufConfigImpl implements ProtobufConfig, Annotation {

    /** DEFAULT: varint, SIGNED: zigzag varint, FIXED: fixed width. */
    public enum IntEncoding {
        DEFAULT,
        SIGNED,
        FIXED
    }

    public final int tag;
    public final IntEncoding intEncoding;

    public ProtobufConfigImpl(int tag, IntEncoding intEncoding) {
        this.tag = tag;
        this.intEncoding = intEncoding;
    }

    @Override
    public Class<? extends Annotation> annotationType() {
        return ProtobufConfigImpl.class;
    }
}
