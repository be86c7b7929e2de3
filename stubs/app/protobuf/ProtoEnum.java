// Stand-in (not served library): firebase-encoders'-proto ProtoEnum: an enum with explicit protobuf numbers.
package app.protobuf;

public interface ProtoEnum {
}
