package app.errors;

/**
 * A request to the forum API failed: a non-2xx status, carrying the HTTP status message.
 */
public class ApiException extends Exception {
    public ApiException(String message) {
        super(message);
    }
}
