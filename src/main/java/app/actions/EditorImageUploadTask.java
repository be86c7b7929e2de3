/*
 * Uploads an image picked in one of three markdown editors and writes a markdown image link into
 * that editor's text. Each constructor fixes kind (0 edit post, 1 markdown editor, 2 send
 * message), the activity that each branch casts back, and a progress dialog bound to it. The
 * superclass does the upload from the content resolver and uri. onPreExecute disables the upload
 * button and shows the dialog before it starts. onPostExecute passes the resulting link, or null
 * on failure, to onUploadFinished, which undoes both steps and inserts the link or shows an error.
 */
package app.actions;

import android.net.Uri;

import app.ui2.ProgressDialog2;
import app.upload.ImageUploadTask;
import base.BaseActivity;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.EditPostActivity;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.google.android.material.snackbar.Snackbar;

public final class EditorImageUploadTask extends ImageUploadTask {
    /**
     * Selects the activity type in each switch; it always matches the constructor that set it, so
     * the casts line up.
     */
    public final int kind;
    public final BaseActivity activity;
    public final ProgressDialog2 dialog;

    public EditorImageUploadTask(MarkdownEditorActivity markdownEditorActivity, Uri uri) {
        super(markdownEditorActivity.getContentResolver(), uri);
        kind = 1;
        activity = markdownEditorActivity;
        dialog = new ProgressDialog2(markdownEditorActivity);
    }

    public EditorImageUploadTask(SendMessageActivity sendMessageActivity, Uri uri) {
        super(sendMessageActivity.getContentResolver(), uri);
        kind = 2;
        activity = sendMessageActivity;
        dialog = new ProgressDialog2(sendMessageActivity);
    }

    public EditorImageUploadTask(EditPostActivity editPostActivity, Uri uri) {
        super(editPostActivity.getContentResolver(), uri);
        kind = 0;
        activity = editPostActivity;
        dialog = new ProgressDialog2(editPostActivity);
    }

    @Override
    public void onPreExecute() {
        // Disabling the upload button here stops a second upload starting while this one runs;
        // onUploadFinished re-enables it on both success and failure.
        switch (kind) {
            case 0:
                EditPostActivity editPostActivity = (EditPostActivity) activity;
                editPostActivity.uploadImageButton.setEnabled(false);
                dialog.setMessage(editPostActivity.getString(R.string.uploading_image));
                dialog.show();
                return;
            case 1:
                MarkdownEditorActivity markdownEditorActivity = (MarkdownEditorActivity) activity;
                markdownEditorActivity.uploadImageButton.setEnabled(false);
                dialog.setMessage(markdownEditorActivity.getString(R.string.uploading_image));
                dialog.show();
                return;
            // Reached only by kind 2, since the constructors set no other value.
            default:
                SendMessageActivity sendMessageActivity = (SendMessageActivity) activity;
                sendMessageActivity.uploadImageButton.setEnabled(false);
                dialog.setMessage(sendMessageActivity.getString(R.string.uploading_image));
                dialog.show();
        }
    }

    @Override
    public void onPostExecute(String result) {
        onUploadFinished((String) result);
    }

    // Inserts the uploaded image link at the cursor, or reports the failed upload
    public void onUploadFinished(String url) {
        switch (kind) {
            case 0:
                // Runs the superclass's own completion handling first, before the dialog and the
                // editor are touched.
                super.onPostExecute(url);
                // Dismissing a dialog whose window has already left the window manager, as when
                // the activity closed during the upload, throws IllegalArgumentException; it is
                // ignored so the link insert and the button re-enable still run.
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

                if (url != null) {
                    EditPostActivity editPostActivity = (EditPostActivity) activity;
                    int startInsert = editPostActivity.bodyInput.getSelectionStart();
                    // getSelectionStart is -1 when the field has no cursor. The link is then
                    // appended at the end of the text.
                    if (startInsert < 0) {
                        startInsert = editPostActivity.bodyInput.length();
                    }
                    // The link goes in at the cursor: with text "abc" and the cursor at 1, the
                    // field becomes "a[image](url)bc"; any selected text stays, after the link.
                    editPostActivity.bodyInput.getEditableText().insert(startInsert, "[image](" + url + ")");
                } else {
                    EditPostActivity editPostActivity = (EditPostActivity) activity;
                    final Snackbar snackbar = Snackbar.make(editPostActivity.rootLayout, R.string.upload_error, Snackbar.LENGTH_LONG);
                    // Anchoring makes the snackbar appear above the submit button rather than over
                    // it.
                    snackbar.setAnchorView(editPostActivity.submitButton);
                    snackbar.show();
                }

                ((EditPostActivity) activity).uploadImageButton.setEnabled(true);
                return;
            case 1:
                super.onPostExecute(url);
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

                if (url != null) {
                    MarkdownEditorActivity markdownEditorActivity = (MarkdownEditorActivity) activity;
                    int startInsert = markdownEditorActivity.markdownInput.getSelectionStart();
                    // Same fallback as kind 0: with no cursor, the link is appended to the end.
                    if (startInsert < 0) {
                        startInsert = markdownEditorActivity.markdownInput.length();
                    }
                    markdownEditorActivity.markdownInput.getEditableText().insert(startInsert, "[image](" + url + ")");
                } else {
                    MarkdownEditorActivity markdownEditorActivity = (MarkdownEditorActivity) activity;
                    final Snackbar snackbar = Snackbar.make(markdownEditorActivity.rootLayout, R.string.upload_error, Snackbar.LENGTH_LONG);
                    // Keeps the error above the done button.
                    snackbar.setAnchorView(markdownEditorActivity.doneButton);
                    snackbar.show();
                }

                ((MarkdownEditorActivity) activity).uploadImageButton.setEnabled(true);
                return;
            default:
                // Kind 2 follows the same order: superclass completion, dialog dismissal, then
                // insert or error, then the button re-enabled.
                super.onPostExecute(url);
                try {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (IllegalArgumentException ignored) {
                }

                if (url != null) {
                    SendMessageActivity sendMessageActivity = (SendMessageActivity) activity;
                    int cursorPosition = sendMessageActivity.messageInput.getSelectionStart();
                    if (cursorPosition < 0) {
                        cursorPosition = sendMessageActivity.messageInput.length();
                    }
                    sendMessageActivity.messageInput.getEditableText().insert(cursorPosition, "[image](" + url + ")");
                } else {
                    SendMessageActivity sendMessageActivity = (SendMessageActivity) activity;
                    final Snackbar snackbar = Snackbar.make(sendMessageActivity.rootLayout, R.string.upload_error, Snackbar.LENGTH_LONG);
                    snackbar.setAnchorView(sendMessageActivity.sendButton);
                    snackbar.show();
                }

                ((SendMessageActivity) activity).uploadImageButton.setEnabled(true);
                return;
        }
    }
}
