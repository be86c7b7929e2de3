package base;

import android.view.View;

import com.elneren.nfr.activities.MultiredditActivity;

import app.ui.MultiredditMenuFragment;

/**
 * Fab of the multireddit screen (kind 8): opens the multireddit menu sheet (layout, customize,
 * sort).
 */
public final class IndexedClickListener implements View.OnClickListener {

    public final int kind;
    public final MultiredditActivity activity;

    public IndexedClickListener(int kind, MultiredditActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        new MultiredditMenuFragment().show(activity.getSupportFragmentManager(), "multireddit_menu_fragment");
    }
}
