/*
 * Handles the toolbar and picker buttons of the post submission screen, selected by action. Action
 * 0 opens the heading dialog and 1 the link dialog. Actions 2 and any value above 3 launch a
 * system image chooser, and 3 opens the subreddit picker. Dialogs are shown through the activity's
 * support fragment manager under fixed tags.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.ui.SelectSubredditFragment;
import app.ui.dialogs.MarkdownEditorHeadingDialogFragment;
import app.ui.dialogs.MarkdownEditorLinkDialogFragment;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubmitPostActivity;

public final class SubmitPostActionListener implements View.OnClickListener {
    public final int action;
    public final SubmitPostActivity activity;

    public SubmitPostActionListener(SubmitPostActivity submitPostActivity, int i) {
        this.action = i;
        this.activity = submitPostActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        SubmitPostActivity submitPostActivity = this.activity;
        switch (i) {
            case 0:
                new MarkdownEditorHeadingDialogFragment().show(submitPostActivity.getSupportFragmentManager(), "MARKDOWN_EDITOR_HEADING_DIALOG_FRAGMENT");
                return;
            case 1:
                // Link insertion depends on the text selection: with no cursor (start below 0)
                // nothing happens, with a collapsed cursor an empty link dialog opens, and with a
                // range the selected text goes to newInstance.
                int selectionStart = submitPostActivity.textPostEditText.getSelectionStart();
                int selectionEnd = submitPostActivity.textPostEditText.getSelectionEnd();
                // getSelectionStart can be larger than getSelectionEnd, so min and max order them;
                // for "hello world" with start 11 and end 6 the dialog gets substring(6, 11),
                // which is "world".
                if (selectionStart >= 0) {
                    if (selectionStart == selectionEnd) {
                        new MarkdownEditorLinkDialogFragment().show(submitPostActivity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                        return;
                    } else {
                        // Pre-fills the link dialog with the selected text
                        MarkdownEditorLinkDialogFragment.newInstance(submitPostActivity.textPostEditText.getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd))).show(submitPostActivity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                        return;
                    }
                }
                return;
            case 2:
                // An implicit GET_CONTENT intent for any image type, wrapped in a chooser titled
                // with upload_image; the result comes back to the activity's onActivityResult with
                // request code 0.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                submitPostActivity.startActivityForResult(Intent.createChooser(intent, submitPostActivity.getString(R.string.upload_image)), 0);
                return;
            case 3:
                new SelectSubredditFragment().show(submitPostActivity.getSupportFragmentManager(), "select_subreddit_fragment");
                return;
            default:
                // Same chooser as action 2 but with request code 1, so onActivityResult can tell
                // this launch apart from that one.
                Intent intent2 = new Intent();
                intent2.setType("image/*");
                intent2.setAction("android.intent.action.GET_CONTENT");
                submitPostActivity.startActivityForResult(Intent.createChooser(intent2, submitPostActivity.getString(R.string.upload_image)), 1);
                return;
        }
    }
}
