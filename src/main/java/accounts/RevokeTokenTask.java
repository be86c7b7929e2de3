package accounts;

import android.os.AsyncTask;
import android.util.Pair;

import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;

import app.network.RedditApi;
import app.network.SessionManager;
import appcheck.AppCheckClient;
import appcheck.AppCheckResult;

/**
 * Revokes a removed account's refresh token at the sign-in backend (kind 0). The result is not
 * shown; a failure leaves the token to expire on its own.
 */
public final class RevokeTokenTask extends AsyncTask<Void, Void, Void> {

    public final SessionManager session;
    public final String refreshToken;
    public final int kind;

    public RevokeTokenTask(SessionManager session, String refreshToken, int kind) {
        this.session = session;
        this.refreshToken = refreshToken;
        this.kind = kind;
    }

    @Override
    protected Void doInBackground(Void... unused) {
        if (refreshToken == null) {
            return null;
        }
        try {
            AppCheckResult result = (AppCheckResult) Tasks.await(AppCheckClient.getInstance().fetchToken());
            ArrayList<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
            params.add(new Pair<String, String>("token", refreshToken));
            params.add(new Pair<String, String>("token_type_hint", "refresh_token"));
            RedditApi.requestAccessToken("https://auth-server.example/revoke", result.token, params);
        } catch (Exception ignored) {
        }
        return null;
    }
}
