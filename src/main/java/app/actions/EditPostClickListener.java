/*
 * Handles clicks on the edit-post screen's buttons, with kind choosing the action on the shared
 * EditPostActivity. Kind 0 submits the trimmed text through BackgroundActionTask along with the
 * link's name. Kind 1 opens an image picker whose result returns to the activity with request code
 * 0. Kind 2 shows the heading dialog. Any other kind shows the link dialog, prefilled with the
 * selected text when there is a selection.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.EditPostActivity;

import app.ui.dialogs.MarkdownEditorHeadingDialogFragment;
import app.ui.dialogs.MarkdownEditorLinkDialogFragment;

public final class EditPostClickListener implements View.OnClickListener {

    public final int kind;
    public final EditPostActivity activity;

    public EditPostClickListener(EditPostActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                String text = activity.editText.getText().toString().trim();
                // Trimming first means text made only of whitespace counts as empty, so it is
                // rejected with a toast instead of being sent.
                if (text.length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.post_empty), Toast.LENGTH_LONG).show();
                } else {
                    BackgroundActionTask task = new BackgroundActionTask(activity, activity.link.name, text);
                    task.execute();
                }
                break;
            case 1:
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                // Request code 0 identifies this pick when the activity receives the result in
                // onActivityResult.
                intent2.setAction("android.intent.action.GET_CONTENT");
                activity
                        .startActivityForResult(
                                Intent.createChooser(intent2, activity.getString(R.string.upload_image)), 0);
                break;
            case 2: {
                MarkdownEditorHeadingDialogFragment dialogFragment = new MarkdownEditorHeadingDialogFragment();
                dialogFragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_HEADING_DIALOG_FRAGMENT");
                break;
            }
            default: {
                int selectionStart = activity.editText.getSelectionStart();
                int selectionEnd = activity.editText.getSelectionEnd();
                // getSelectionStart returns -1 when the field has no selection or cursor, and in
                // that case no dialog is shown.
                if (selectionStart >= 0) {
                    if (selectionStart == selectionEnd) {
                        MarkdownEditorLinkDialogFragment dialogFragment = new MarkdownEditorLinkDialogFragment();
                        dialogFragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                    } else {
                        // Start can exceed end when the selection was dragged backwards, so min
                        // and max order the bounds; for example, start 9 and end 4 give
                        // substring(4, 9).
                        String text2 =
                                activity.editText.getText().toString().substring(
                                        Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
                        MarkdownEditorLinkDialogFragment dialogFragment2 =
                                MarkdownEditorLinkDialogFragment.newInstance(text2);
                        dialogFragment2.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                    }
                }
                break;
            }
        }
    }
}
