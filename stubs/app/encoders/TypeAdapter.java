// Stand-in for Firebase encoders (not served here): an object encoder, as registered per type.
package app.encoders;

public interface TypeAdapter {
}
