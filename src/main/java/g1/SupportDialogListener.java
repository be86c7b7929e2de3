package g1;

import android.content.DialogInterface;

/**
 * Button listener of the app's alert dialogs; kind picks what owner is. 4 closes the announcement
 * (a framework DialogFragment), 5, 6 and 7 cancel the markdown heading, markdown link and report
 * dialogs (androidx DialogFragments); any other kind (3, the post-view text size choice) just
 * dismisses the dialog that was clicked.
 */
public final class SupportDialogListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object owner;

    public SupportDialogListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 4:
                ((android.app.DialogFragment) owner).dismiss();
                break;
            case 5:
            case 6:
            case 7:
                ((androidx.fragment.app.DialogFragment) owner).dismiss();
                break;
            default:
                dialog.dismiss();
                break;
        }
    }
}
