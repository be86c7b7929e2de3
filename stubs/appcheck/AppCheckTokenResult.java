// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

public class AppCheckTokenResult extends AppCheckResult {
    public AppCheckTokenResult(String token) {
        super(token);
    }
}
