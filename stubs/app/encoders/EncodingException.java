// Stand-in (not served library): firebase-encoders' EncodingException: a value that cannot be encoded.
package app.encoders;

public class EncodingException extends RuntimeException {
    public EncodingException(String message) {
        super(message);
    }
}
