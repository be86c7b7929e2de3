/*
 * Handles markdown toolbar buttons in four editors. Each click inserts a fixed string at the
 * cursor, or puts it on both sides of the selection when wrapSelection is set and text is
 * selected. The convenience constructors fix the mode from the activity type: EditPostActivity is
 * 0, MarkdownEditorActivity 1, SendMessageActivity 2 and SubmitPostActivity 3. onClick then
 * repeats the same insertion steps against that activity's text field.
 */
package app.actions;

import android.view.View;

import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.activities.SubmitPostActivity;

import androidx.appcompat.app.AppCompatActivity;

public final class TextInsertClickListener implements View.OnClickListener {

    /**
     * Inserted as given; when wrapping, the same string serves as both the opening and the closing
     * marker.
     */
    public final String text;
    /**
     * When true and the selection is not empty, the text is inserted twice around the selection;
     * otherwise it is inserted once at the selection start.
     */
    public final boolean wrapSelection;
    public final AppCompatActivity activity;
    public int mode;

    public TextInsertClickListener(EditPostActivity activity, String text, boolean wrapSelection) {
        this(activity, text, wrapSelection, 0);
    }

    public TextInsertClickListener(SendMessageActivity activity, String text, boolean wrapSelection) {
        this(activity, text, wrapSelection, 2);
    }

    public TextInsertClickListener(MarkdownEditorActivity activity, String text, boolean wrapSelection) {
        this(activity, text, wrapSelection, 1);
    }

    public TextInsertClickListener(SubmitPostActivity activity, String text, boolean wrapSelection) {
        this(activity, text, wrapSelection, 3);
    }

    /**
     * The mode must match the activity's class, because onClick casts the activity according to
     * the mode.
     */
    public TextInsertClickListener(AppCompatActivity activity, String text, boolean wrapSelection, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.text = text;
        this.wrapSelection = wrapSelection;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                // The selection start is -1 when the field has no cursor or selection, and the i
                // >= 0 check then skips the insert.
                int i = ((EditPostActivity) activity).editText.getSelectionStart();
                int e = ((EditPostActivity) activity).editText.getSelectionEnd();
                if (i >= 0) {
                    // The end is inserted first, because inserting at the start first would shift
                    // the end offset: with "abc" selected from 0 to 3 and "**", this order gives
                    // "abc**" and then "**abc**", while the reverse gives "**abc" and then
                    // "**a**bc".
                    if (wrapSelection && i != e) {
                        ((EditPostActivity) activity).editText.getEditableText().insert(e, text);
                        ((EditPostActivity) activity).editText.getEditableText().insert(i, text);
                    } else
                        ((EditPostActivity) activity).editText.getEditableText().insert(i, text);
                }
            }
            break;
            // Same steps against the markdown editor's editText.
            case 1: {
                int i = ((MarkdownEditorActivity) activity).editText.getSelectionStart();
                int e = ((MarkdownEditorActivity) activity).editText.getSelectionEnd();
                if (i >= 0) {
                    if (wrapSelection && i != e) {
                        ((MarkdownEditorActivity) activity).editText.getEditableText().insert(e, text);
                        ((MarkdownEditorActivity) activity).editText.getEditableText().insert(i, text);
                    } else
                        ((MarkdownEditorActivity) activity).editText.getEditableText().insert(i, text);
                }
            }
            break;
            // Same steps against the message screen's messageField.
            case 2: {
                int i = ((SendMessageActivity) activity).messageField.getSelectionStart();
                int e = ((SendMessageActivity) activity).messageField.getSelectionEnd();
                if (i >= 0) {
                    if (wrapSelection && i != e) {
                        ((SendMessageActivity) activity).messageField.getEditableText().insert(e, text);
                        ((SendMessageActivity) activity).messageField.getEditableText().insert(i, text);
                    } else
                        ((SendMessageActivity) activity).messageField.getEditableText().insert(i, text);
                }
            }
            break;
            // Mode 3 and any other unknown value land here, so an unknown mode is cast to
            // SubmitPostActivity.
            default: {
                int i = ((SubmitPostActivity) activity).textPostEditText.getSelectionStart();
                int e = ((SubmitPostActivity) activity).textPostEditText.getSelectionEnd();
                if (i >= 0) {
                    if (wrapSelection && i != e) {
                        ((SubmitPostActivity) activity).textPostEditText.getEditableText().insert(e, text);
                        ((SubmitPostActivity) activity).textPostEditText.getEditableText().insert(i, text);
                    } else
                        ((SubmitPostActivity) activity).textPostEditText.getEditableText().insert(i, text);
                }
            }
            break;
        }
    }
}
