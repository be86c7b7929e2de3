/*
 * Shows a non-cancelable alert dialog whose body is inflated from the progress_dialog layout;
 * setMessage writes text into the message view found in that layout.
 */
package app.ui2;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elneren.nfr.R;

public final class ProgressDialog2 extends AlertDialog {

    public TextView messageView;

    public ProgressDialog2(Context context) {
        super(context, R.style.ProgressDialogTheme);

        LayoutInflater inflater = LayoutInflater.from(getContext());
        View content = inflater.inflate(R.layout.progress_dialog, null);
        setView(content);
        messageView = (TextView) content.findViewById(R.id.progress_dialog_message);

        setCancelable(false);
    }

    public final void setMessage(String message) {
        TextView messageView = this.messageView;
        // findViewById returns null when the layout lacks the id, so text is only set if the view
        // was found.
        if (messageView != null) {
            messageView.setText(message);
        }
    }
}
