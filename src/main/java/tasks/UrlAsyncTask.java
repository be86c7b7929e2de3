package tasks;

import android.os.AsyncTask;

/**
 * Base of the image tasks: resolves the image URL for the id it was given off the main thread and
 * hands it to onPostExecute. A null result means no image was resolved.
 */
public abstract class UrlAsyncTask extends AsyncTask<Void, Void, String> {

    public final String id;

    public UrlAsyncTask(String id) {
        this.id = id;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // Image links on the media host already point at the file, so the id is the URL to load.
        return this.id;
    }
}
