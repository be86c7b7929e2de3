package app.errors;

/**
 * Thrown by parser.JsonParser when the text is not valid JSON.
 */
public class JsonParseException extends Exception {
    public JsonParseException(Throwable cause) {
        super(cause.toString(), cause);
    }
}
