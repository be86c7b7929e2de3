// Stand-in (not served library): firebase-encoders'-proto default encoders merged by the shrinker (kind 1: a map entry as
// key = field 1, value = field 2).
package app.serialization;

import java.io.IOException;
import java.util.Map;

import app.encoders.EncodingContext;
import app.encoders.ObjectWriter;
import app.protobuf.ProtoEncoder;

public final class EncoderFunction implements ObjectWriter {
    public final int kind;

    public EncoderFunction(int kind) {
        this.kind = kind;
    }

    @Override
    public void encode(Object obj, EncodingContext context) throws IOException {
        if (kind == 1) {
            Map.Entry entry = (Map.Entry) obj;
            context.addObject(ProtoEncoder.KEY_DESCRIPTOR, entry.getKey());
            context.addObject(ProtoEncoder.VALUE_DESCRIPTOR, entry.getValue());
        }
    }
}
