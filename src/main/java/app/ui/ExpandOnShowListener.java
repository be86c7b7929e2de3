/*
 * Fully expands a bottom-sheet dialog as soon as it is shown. Every branch of the switch,
 * including the default, sets STATE_EXPANDED, so the action code does not change the result. The
 * dialog stored at construction is cast to BottomSheetDialog, not the one passed to onShow, so it
 * must be a BottomSheetDialog or the cast throws.
 */
package app.ui;

import android.app.Dialog;
import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ExpandOnShowListener implements DialogInterface.OnShowListener {
    public final int action;
    /**
     * This dialog, not the onShow argument, is the one that gets expanded.
     */
    public final Dialog dialog;

    public ExpandOnShowListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        switch (action) {
            case 0:
                ((BottomSheetDialog) this.dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case 1:
                ((BottomSheetDialog) this.dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case 2:
                ((BottomSheetDialog) this.dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            default:
                ((BottomSheetDialog) this.dialog).getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
        }
    }
}
