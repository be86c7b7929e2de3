/*
 * Text watcher for the post submission screen that, after each edit, passes the whole new text to
 * setTitlePreview for action 0 or calls updateUrlPreview for any other action.
 */
package app.actions;

import android.text.Editable;
import android.text.TextWatcher;

import com.elneren.nfr.activities.SubmitPostActivity;

public final class SubmitTextWatcher implements TextWatcher {
    public final SubmitPostActivity activity;
    public final int action;

    public SubmitTextWatcher(SubmitPostActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Nothing
    }

    @Override
    public void afterTextChanged(Editable editable) {
        final SubmitPostActivity activity = this.activity;
        switch (action) {

            case 0:
                final String value = editable.toString();
                activity.setTitlePreview(value);
                break;
            default:
                // No text is passed here; updateUrlPreview is called with no arguments.
                activity.updateUrlPreview();
                break;
        }
    }
}
