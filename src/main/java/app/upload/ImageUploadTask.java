/*
 * Uploads the content behind a URI and returns the image link the server reports, or null.
 * doInBackground opens the URI through the resolver and streams its bytes as the request body to
 * the upload address after Hosts.map. On a 200 reply it hands the body to parseLink. A null input
 * stream, a non-200 code or any exception yields null, and the finally block releases the three
 * resources.
 */
package app.upload;

import app.network.Hosts;
import android.content.ContentResolver;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Used to upload an image to Imgur.
 */
public abstract class ImageUploadTask extends AsyncTask<Void, Void, String>{
    private static final String UPLOAD_URL = "https://api.imgur.com/3/image";
    private static final String IMGUR_CLIENT_ID = "YOUR_IMGUR_CLIENT_ID";
    public final Uri uri;
    public final ContentResolver resolver;

    public ImageUploadTask(ContentResolver r, Uri iUri){
        uri = iUri;
        resolver = r;
    }

    public static String parseLink(InputStream responseStream) throws JSONException {
        // Joining Scanner tokens drops all whitespace from the body, including any inside string
        // values; the JSON must hold a data object with a string link, or JSONException is thrown.
        StringBuilder builder = new StringBuilder();
        Scanner scanner = new Scanner(responseStream);
        while(scanner.hasNext()){
            builder.append(scanner.next());
        }
        JSONObject jObject = new JSONObject(builder.toString());
        return jObject.getJSONObject("data").getString("link");
    }

    @Override
    public final String doInBackground(Void... args) {
        String link = null;
        InputStream inputStream = null;
        HttpURLConnection connection = null;
        InputStream responseStream = null;
        // Every exception in the upload is swallowed further down, so a failure of any kind
        // surfaces only as a null result.
        try {
            inputStream = resolver.openInputStream(uri);
            if(inputStream != null){
                connection = (HttpURLConnection) new URL(Hosts.map(UPLOAD_URL))
                        .openConnection();
                // Enabling output makes HttpURLConnection send a POST with the copied bytes as its
                // body.
                connection.setDoOutput(true);
                connection.setRequestProperty("Authorization", "Client-ID " + IMGUR_CLIENT_ID);

                OutputStream out = connection.getOutputStream();

                byte[] buffer = new byte[8 * 1024];
                int n;
                // Copies 8 KiB at a time until read returns -1 at end of stream.
                while((n = inputStream.read(buffer)) > 0){
                    out.write(buffer, 0, n);
                }
                out.flush();
                out.close();

                // Only exactly 200 counts as success; any other code, including other 2xx codes,
                // leaves link null.
                if (connection.getResponseCode() == 200) {
                    responseStream = connection.getInputStream();
                    link = parseLink(responseStream);
                }
                else {
                    // Drain the error response.
                    responseStream = connection.getErrorStream();
                    Scanner in = new Scanner(responseStream);
                    while(in.hasNext()){
                        in.next();
                    }
                }
            }
        }
        catch (Exception ignored){
        }
        finally {
            // Each close sits in its own try, so one failing close cannot skip the others.
            try {
                if(responseStream != null){
                    responseStream.close();
                }
            }
            catch (Exception ignored){ }
            try {
                if(connection != null){
                    connection.disconnect();
                }
            }
            catch (Exception ignored){ }
            try {
                if(inputStream != null){
                    inputStream.close();
                }
            }
            catch (Exception ignored){ }
        }
        return link;
    }
}
