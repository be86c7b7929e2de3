// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

public class AppCheckResult {
    public final String token;

    public AppCheckResult(String token) {
        this.token = token;
    }
}
