/*
 * Reacts to each edit in a text field after the change is applied, with kind choosing which
 * screen's controls to update and how owner and view are cast. Kinds 0 and 2 render the text as
 * markdown into a preview, kind 1 copies it into another view and decides whether the send button
 * is enabled, and any other kind toggles a text input layout's end icon.
 */
package app.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.activities.SubmitPostActivity;
import markdown.ImageLoader;

public final class EditTextWatcher implements TextWatcher {
    public final int kind;
    public final Object owner;
    public final Object view;

    public EditTextWatcher(Object owner, int kind, Object view) {
        this.kind = kind;
        this.owner = owner;
        this.view = view;
    }

    @Override
    public void afterTextChanged(Editable text) {
        switch (kind) {
            case 0:
                // Whitespace-only text counts as empty: "  \n" trims to length 0, so the preview
                // is cleared and submit is disabled instead of rendering blank markdown.
                if (text.toString().trim().length() > 0) {
                    ((ImageLoader) view).setMarkdown(((EditPostActivity) owner).previewText, text.toString());
                    ((EditPostActivity) owner).submitButton.setEnabled(true);
                    return;
                }
                ((EditPostActivity) owner).previewText.setText("");
                ((EditPostActivity) owner).submitButton.setEnabled(false);
                return;
            case 1:
                ((TextView) this.view).setText(text.toString());
                // Sending needs this text to be non-blank and messageInput to be non-empty;
                // messageInput is checked without trimming, so a message of only spaces still
                // passes that half.
                if (text.toString().trim().length() <= 0 || ((SendMessageActivity) owner).messageInput.getText().length() <= 0) {
                    ((SendMessageActivity) owner).sendButton.setEnabled(false);
                    return;
                } else {
                    ((SendMessageActivity) owner).sendButton.setEnabled(true);
                    return;
                }
            case 2:
                ((ImageLoader) view).setMarkdown(((SubmitPostActivity) owner).previewText, text.toString());
                return;
            default:
                if (text.toString().trim().length() == 0) {
                    ((TextInputLayout) view).setEndIconActivated(false);
                    return;
                } else {
                    ((TextInputLayout) view).setEndIconActivated(true);
                    return;
                }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }
}
