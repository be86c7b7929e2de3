/*
 * Shows a bundled HTML announcement inside an alert dialog with a close button. onCreateDialog
 * inflates the layout, loads the asset page into its web view and wires the positive button to a
 * SupportDialogListener. Cancelling the dialog records in the default shared preferences that the
 * announcement is no longer to be shown.
 */
package app.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.elneren.nfr.R;

import g1.SupportDialogListener;

public final class AnnouncementDialogFragment extends DialogFragment
{

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        super.onCancel(dialogInterface);
        // Within this class the flag is written only on cancel, for example by a back press.
        // commit writes synchronously, so the value is stored before the method returns.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getActivity()).edit();
        editor.putBoolean("SHOW_ANNOUNCEMENT_1", false);
        editor.commit();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Get the dialog's view
        Activity activity = getActivity();
        View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_fragment_announcement, null);

        // Retrieve and setup the web view
        WebView webView = dialogView.findViewById(R.id.webview);
        WebSettings webSettings = webView.getSettings();

        // With wide viewport and overview mode off, the page is laid out at the web view's own
        // width instead of being zoomed out to fit a wider layout.
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(false);

        // Zoom is turned off completely, and no zoom controls are shown.
        webSettings.setSupportZoom(false);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setDisplayZoomControls(false);

        webSettings.setLoadsImagesAutomatically(true);
        // The page is read from the app's assets folder, so showing it needs no network access.
        webView.loadUrl("file:///android_asset/html/announcement.html");

        // Set the dialog's final view
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.close, new SupportDialogListener(4, this));

        return builder.create();
    }
}
