package app.errors;

/**
 * The API answered 429 (too many requests).
 */
public class ApiUnavailableException extends ApiException {
    public ApiUnavailableException(String message) {
        super(message);
    }
}
