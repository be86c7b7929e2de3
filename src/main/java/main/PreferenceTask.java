/*
 * Reads the app version off the main thread, then on the main thread copies it to the clipboard
 * with the label "Version" and shows it in a short toast.
 */
package main;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import app.ui.lists.SettingsFragment;
import billing.AppConfig;

/**
 * Kind 1: a tap on the settings' app version copies the version to the clipboard.
 */
public final class PreferenceTask extends AsyncTask<Void, Void, String> {

    public final int kind;
    public final SettingsFragment fragment;

    public PreferenceTask(int kind, SettingsFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    protected String doInBackground(Void... unused) {
        return AppConfig.version;
    }

    @Override
    protected void onPostExecute(String version) {
        Context context = fragment.getContext();
        // A detached fragment has no context, and a null version leaves nothing to copy; either
        // case ends with no clipboard write and no toast.
        if (context == null || version == null) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Version", version));
        Toast.makeText(context, version, Toast.LENGTH_SHORT).show();
    }
}
