package app.errors;

/**
 * The access token was rejected (401) and could not be renewed.
 */
public class TokenException extends ApiException {
    public TokenException(String message) {
        super(message);
    }
}
