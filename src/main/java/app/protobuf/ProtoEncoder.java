/*
 * Writes objects as Protocol Buffers wire-format bytes into the stream held in out, and is the
 * EncodingContext that object writers call back into for each field. Every field's number comes
 * from the ProtobufConfig property on its FieldSpec, and a field without one throws
 * EncodingException. encodeValue picks an encoding from the runtime type: text and byte arrays as
 * length-delimited, collections as repeated fields, maps as nested key/value entries, and numbers
 * as varints or fixed-width little-endian. Other objects go through registered writers, enum
 * numbers or the fallback writer. Nested messages run their writer twice, first into a
 * length-counting stream to learn the size, then into the real stream.
 */
package app.protobuf;

import app.annotations.ProtobufBuilder;
import app.descriptors.FieldSpecBuilder;
import app.encoders.EncodingContext;
import app.encoders.EncodingException;
import app.encoders.FieldSpec;
import app.encoders.ObjectWriter;
import app.encoders.ValueWriter;
import app.enums.NumberedEnum;
import app.serialization.EncoderFunction;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public final class ProtoEncoder implements EncodingContext {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
    /**
     * Field specs with tags 1 and 2 for the key and value of a map entry, built in the static
     * block below.
     */
    public static final FieldSpec KEY_DESCRIPTOR;
    public static final FieldSpec VALUE_DESCRIPTOR;
    public static final EncoderFunction MAP_ENTRY_ENCODER;
    /**
     * Writers for nested messages, looked up by the value's exact class, so a subclass needs its
     * own entry.
     */
    public final Map objectEncoders;
    public final Map valueEncoders;
    public final ObjectWriter fallbackEncoder;
    /**
     * Not final because encodeNested swaps in a counting stream while it measures a nested
     * message, then restores it.
     */
    public OutputStream out;
    /**
     * One context reused for every value-writer call; encodeValue resets its written, field and
     * skipDefault before each use.
     */
    public final ProtobufValueContext valueEncoderContext = new ProtobufValueContext(this);

    public ProtoEncoder(ByteArrayOutputStream out, Map objectEncoders, Map valueEncoders, ObjectWriter fallbackEncoder) {
        this.out = out;
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
    }

    /**
     * Every wire key is this tag number shifted left three bits, with the wire type in the low
     * three bits.
     */
    public static int getFieldNumber(FieldSpec field) {
        ProtobufConfig annotation = (ProtobufConfig) field.properties.get(ProtobufConfig.class);
        if (annotation != null) {
            return ((ProtobufConfigImpl) annotation).tag;
        } else {
            throw new EncodingException("Field has no @Protobuf config");
        }
    }

    /**
     * The add* entry points pass skipDefault true, so a zero, false or empty value writes nothing.
     */
    @Override
    public final EncodingContext addInt(FieldSpec field, int value) throws IOException {
        this.encodeInt(field, value, true);
        return this;
    }

    @Override
    public final EncodingContext addLong(FieldSpec field, long value) throws IOException {
        this.encodeLong(field, value, true);
        return this;
    }

    @Override
    public final EncodingContext addDouble(FieldSpec field, double value) throws IOException {
        this.encodeDouble(field, value, true);
        return this;
    }

    @Override
    public final EncodingContext addBoolean(FieldSpec field, boolean value) throws IOException {
        this.encodeInt(field, value ? 1 : 0, true);
        return this;
    }

    /**
     * A null value writes nothing whatever skipDefault says. Double and Float are tested before
     * the general Number branch, so they keep their fixed-width wire types.
     */
    public final ProtoEncoder encodeValue(FieldSpec field, Object obj, boolean skipDefault) throws IOException {
        if (obj == null) return this;
        Object field2;
        if (obj instanceof CharSequence) {
            field2 = (CharSequence) obj;
            if (skipDefault && ((CharSequence) field2).length() == 0) return this;
            // Wire type 2, length-delimited: for tag 3 the key is (3 << 3) | 2 = 26, followed by
            // the byte length and the bytes.
            this.writeVarInt32((getFieldNumber(field) << 3) | 2);
            // The length written is the UTF-8 byte count, not the char count, so "é" counts as two
            // bytes.
            byte[] encoded = ((CharSequence) field2).toString().getBytes(UTF_8);
            this.writeVarInt32(encoded.length);
            this.out.write(encoded);
            return this;
        } else if (obj instanceof Collection) {
            Iterator iter = ((Collection) obj).iterator();
            while (iter.hasNext()) {
                this.encodeValue(field, iter.next(), false);
            }
            return this;
        } else if (obj instanceof Map) {
            // Each entry is written as a nested message under the same tag through
            // MAP_ENTRY_ENCODER, again with skipDefault false.
            Iterator entries = ((Map) obj).entrySet().iterator();
            while (entries.hasNext()) {
                encodeNested(MAP_ENTRY_ENCODER, field, entries.next(), false);
            }
            return this;
        } else if (obj instanceof Double) {
            this.encodeDouble(field, (Double) obj, skipDefault);
            return this;
        } else if (obj instanceof Float) {
            // Float is widened only for the zero test, then narrowed back and written as wire type
            // 5, four little-endian bytes.
            double value = (double) ((Float) obj);
            if (!skipDefault || value != 0.0) {
                this.writeVarInt32((getFieldNumber(field) << 3) | 5);
                this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putFloat((float) value).array());
            }
            return this;
        } else if (obj instanceof Number) {
            // Integer, Long, Short and other Number types are widened through longValue and take
            // the 64-bit path, so a fixed encoding writes eight bytes for them.
            this.encodeLong(field, ((Number) obj).longValue(), skipDefault);
            return this;
        } else if (obj instanceof Boolean) {
            this.encodeInt(field, ((Boolean) obj) ? 1 : 0, skipDefault);
            return this;
        } else if (obj instanceof byte[]) {
            byte[] byteArray = (byte[]) obj;
            if (skipDefault && byteArray.length == 0) return this;
            this.writeVarInt32((getFieldNumber(field) << 3) | 2);
            this.writeVarInt32(byteArray.length);
            this.out.write(byteArray);
            return this;
        } else {
            // Lookup is by exact class, and objectEncoders wins over valueEncoders when both hold
            // the same class.
            field2 = this.objectEncoders.get(obj.getClass());
            if (field2 != null) {
                encodeNested((ObjectWriter) field2, field, obj, skipDefault);
                return this;
            } else {
                field2 = this.valueEncoders.get(obj.getClass());
                if (field2 != null) {
                    // The shared context is reset before each call so state left from an earlier
                    // value cannot carry into this one.
                    this.valueEncoderContext.written = false;
                    this.valueEncoderContext.field = field;
                    this.valueEncoderContext.skipDefault = skipDefault;
                    ((ValueWriter) field2).encode(obj, this.valueEncoderContext);
                    return this;
                } else if (obj instanceof ProtoEnum) {
                    // Enums with a declared number write that number. true is passed here, so
                    // number 0 writes nothing even when the enum sits in a collection; ordinals
                    // below behave the same.
                    this.encodeInt(field, ((NumberedEnum) (ProtoEnum) obj).number, true);
                    return this;
                } else if (obj instanceof Enum) {
                    this.encodeInt(field, ((Enum) obj).ordinal(), true);
                    return this;
                } else {
                    this.encodeNested(this.fallbackEncoder, field, obj, skipDefault);
                    return this;
                }
            }
        }
    }

    @Override
    public final EncodingContext addObject(FieldSpec field, Object obj) throws IOException {
        this.encodeValue(field, obj, true);
        return this;
    }

    /**
     * Wire type 1, eight little-endian bytes. Under skipDefault, -0.0 is skipped too, since -0.0
     * != 0.0 is false in Java.
     */
    public final void encodeDouble(FieldSpec field, double value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0.0) {
            this.writeVarInt32((getFieldNumber(field) << 3) | 1);
            this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(value).array());
        }

    }

    /**
     * The zero test uses the raw value before any zigzag step, so a zigzag field holding 0 is
     * skipped as well.
     */
    public final void encodeInt(FieldSpec field, int value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0) {
            ProtobufConfig protoConfig = (ProtobufConfig) field.properties.get(ProtobufConfig.class);
            if (protoConfig != null) {
                ProtobufConfigImpl proto2 = (ProtobufConfigImpl) protoConfig;
                // 0: plain varint, 1: zigzag varint, 2: fixed 32-bit
                switch (proto2.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarInt32(proto2.tag << 3);
                        // A negative value goes through the unsigned shift in writeVarInt32, so -1
                        // takes five bytes: four 0xFF then 0x0F.
                        this.writeVarInt32(value);
                        break;
                    case 1:
                        this.writeVarInt32(proto2.tag << 3);
                        // Zigzag maps small magnitudes to small codes: 0→0, -1→1, 1→2, -2→3; for
                        // -1, (-2) ^ (-1) = 1.
                        this.writeVarInt32(value << 1 ^ value >> 31);
                        break;
                    case 2:
                        this.writeVarInt32((proto2.tag << 3) | 5);
                        this.out.write(ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array());
                }

            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
        }
    }

    /**
     * Mirrors encodeInt for 64-bit values: the fixed layout uses wire type 1 and eight bytes, and
     * the zigzag step shifts by 63.
     */
    public final void encodeLong(FieldSpec field, long value, boolean skipDefault) throws IOException {
        if (!skipDefault || value != 0L) {
            ProtobufConfig protoConfig = (ProtobufConfig) field.properties.get(ProtobufConfig.class);
            if (protoConfig != null) {
                ProtobufConfigImpl proto2 = (ProtobufConfigImpl) protoConfig;
                // 0: plain varint, 1: zigzag varint, 2: fixed 64-bit
                switch (proto2.intEncoding.ordinal()) {
                    case 0:
                        this.writeVarInt32(proto2.tag << 3);
                        // A negative long takes ten varint bytes, because the loop runs until all
                        // 64 bits are consumed.
                        this.writeVarInt64(value);
                        break;
                    case 1:
                        this.writeVarInt32(proto2.tag << 3);
                        this.writeVarInt64(value << 1 ^ value >> 63);
                        break;
                    case 2:
                        this.writeVarInt32((proto2.tag << 3) | 1);
                        this.out.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(value).array());
                }

            } else {
                throw new EncodingException("Field has no @Protobuf config");
            }
        }
    }

    /**
     * The writer runs twice on the same object, so it must produce the same bytes both times. Only
     * the second run reaches the real stream.
     */
    public final void encodeNested(ObjectWriter encoder, FieldSpec field, Object obj, boolean skipDefault) throws IOException {
        long size;
        // Encode into a length-counting stream first to get the size.
        try (LengthCountingStream byteArrayStream = new LengthCountingStream()) {
            OutputStream actualOutputStream = ProtoEncoder.this.out;
            ProtoEncoder.this.out = byteArrayStream;
            try {
                encoder.encode(obj, ProtoEncoder.this);
            } finally {
                ProtoEncoder.this.out = actualOutputStream;
            }
            size = byteArrayStream.length;
        }

        // A nested message that encodes to zero bytes is omitted only when skipDefault is set;
        // otherwise an empty length-delimited field is written.
        if (!skipDefault || size != 0) {
            this.writeVarInt32((getFieldNumber(field) << 3) | 2);
            this.writeVarInt64(size);
            encoder.encode(obj, this);
        }
    }

    /**
     * Emits seven bits at a time, low group first, setting the high bit on every byte but the
     * last: 300 becomes 0xAC then 0x02.
     */
    public final void writeVarInt32(int val) throws IOException {
        while ((val & 0xFFFFFF80) != 0) {
            this.out.write((val & 0x7F) | 0x80);
            val >>>= 7;
        }

        this.out.write(val & 0x7F);
    }

    public final void writeVarInt64(long val) throws IOException {
        while ((val & 0xFFFFFFFFFFFFFF80L) != 0L) {
            this.out.write((((int) val) & 0x7F) | 0x80);
            val >>>= 7;
        }

        this.out.write(((int) val) & 0x7F);
    }

    static {
        FieldSpecBuilder keyBuilder = FieldSpec.builder("key");
        ProtobufBuilder keyConfig = ProtobufBuilder.create();
        keyConfig.tag = 1;
        keyBuilder.withProperty(keyConfig.build());
        KEY_DESCRIPTOR = keyBuilder.build();
        FieldSpecBuilder valueBuilder = FieldSpec.builder("value");
        ProtobufBuilder valueConfig = ProtobufBuilder.create();
        valueConfig.tag = 2;
        valueBuilder.withProperty(valueConfig.build());
        VALUE_DESCRIPTOR = valueBuilder.build();
        MAP_ENTRY_ENCODER = new EncoderFunction(1);
    }
}
