// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

import com.google.android.gms.tasks.Task;

public final class AppCheckClient {
    private static final AppCheckClient instance = new AppCheckClient();

    public static AppCheckClient getInstance() {
        return instance;
    }

    public Task<AppCheckTokenResult> fetchToken() {
        return AppCheckProvider.getInstance().getToken();
    }
}
