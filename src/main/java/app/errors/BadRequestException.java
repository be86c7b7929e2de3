package app.errors;

/**
 * The API refused the request as malformed.
 */
public class BadRequestException extends ApiException {
    public BadRequestException(String message) {
        super(message);
    }
}
