// Stand-in (not served library): the Play services sign-in result (play-services-auth is not on
// the class path). Nothing in the app produces one; it only appears in SignInListener.
package signinapi;

public class SignInResult {
    private final boolean success;

    public SignInResult(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
