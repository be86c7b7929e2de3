package m7;

import android.view.View;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.SidebarFragment;

/**
 * Sheet callback of the sidebar: keeps the footer (join chip) pinned to the bottom of the visible
 * part of the sheet while it is dragged or settles.
 */
public final class c_2 extends BottomSheetBehavior.BottomSheetCallback {
    public final SidebarFragment fragment;

    public c_2(SidebarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStateChanged(@NonNull View bottomSheet, int newState) {
        pinFooter(bottomSheet);
    }

    @Override
    public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        pinFooter(bottomSheet);
    }

    private void pinFooter(View bottomSheet) {
        View footer = fragment.bottomSheetFooter;
        if (footer == null || !(bottomSheet.getParent() instanceof View)) {
            return;
        }
        int visibleHeight = ((View) bottomSheet.getParent()).getHeight() - bottomSheet.getTop();
        float y = visibleHeight - footer.getHeight();
        // Never above the top of the sheet, never below its own laid-out place.
        footer.setY(Math.max(0, Math.min(y, bottomSheet.getHeight() - footer.getHeight())));
    }
}
