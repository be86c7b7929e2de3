/*
 * Handles taps on the support dialog's items. The tapped index selects the action: 0 and 1 open a
 * mail draft whose subject is the item's own text, and any other index opens the app's store page.
 * When no app can take the intent, the tap does nothing; in every case the dialog is then
 * dismissed.
 */
package dialogs;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.elneren.nfr.R;

/**
 * Kind 1: the items of the support dialog (R.array.support_options): 0 send feedback and 1 report a
 * bug open a mail draft, 2 opens the app's store page.
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {

    public final int kind;
    public final Context context;

    public DialogClickHandler(int kind, Context context) {
        this.kind = kind;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent;
        // The index of the tapped item; any index above 1 opens the store page.
        switch (which) {
            case 0:
            case 1: {
                String[] options = context.getResources().getStringArray(R.array.support_options);
                // ACTION_SENDTO with a mailto: URI limits the choice to mail apps; the recipient
                // is left blank.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
                intent.putExtra(Intent.EXTRA_SUBJECT, options[which]);
                break;
            }
            default:
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + context.getPackageName()));
                break;
        }
        // A device with no mail client or no store app just skips the launch.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
        }
        dialog.dismiss();
    }
}
