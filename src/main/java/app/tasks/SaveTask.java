package app.tasks;

import android.os.AsyncTask;
import android.util.Pair;

import app.network.RedditApi;
import app.network.SessionManager;

import java.util.ArrayList;

/**
 * Hides, unhides, saves or unsaves a thing by its full name. mode 0 hides, 1 unhides, 2 saves and
 * 3 unsaves. Callers flip their local flag when they start the task; the result is not read.
 */
public final class SaveTask extends AsyncTask<Void, Void, Boolean> {

    public final String fullName;
    public final int mode;

    public SaveTask(String fullName, int mode) {
        this.fullName = fullName;
        this.mode = mode;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        // A logged-out user gets false without any request being made.
        if (!SessionManager.getInstance().isLoggedIn()) {
            return false;
        }
        String path;
        switch (mode) {
            case 0:
                path = "/api/hide";
                break;
            case 1:
                path = "/api/unhide";
                break;
            case 2:
                path = "/api/save";
                break;
            default:
                path = "/api/unsave";
                break;
        }
        ArrayList<Pair<String, String>> params = new ArrayList<>();
        params.add(new Pair<>("id", this.fullName));
        try {
            RedditApi.postJson(path, 0, params);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
