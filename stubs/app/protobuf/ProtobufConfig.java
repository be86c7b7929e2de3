// Stand-in (not served library): firebase-encoders'-proto @Protobuf: a field's protobuf tag and integer encoding.
package app.protobuf;

public interface ProtobufConfig {
}
