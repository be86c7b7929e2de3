/*
 * Handles the buttons of the message composer, with the action code choosing one: action 0 checks
 * the input and sends, 1 opens an image picker, 2 opens the heading dialog, and any other action
 * opens the link dialog. With a recipient set, sending creates a new message, which needs a
 * non-empty subject. With no recipient it replies to the parent message. Either way the body must
 * not be empty. All input is read from the activity's fields at tap time.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SendMessageActivity;

import app.ui.dialogs.MarkdownEditorHeadingDialogFragment;
import app.ui.dialogs.MarkdownEditorLinkDialogFragment;

public final class SendMessageClickListener implements View.OnClickListener {

    public final int action;
    public final SendMessageActivity activity;

    public SendMessageClickListener(SendMessageActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The RECIPIENT_UNKNOWN marker means the user types the recipient. The trimmed
                // text replaces the marker, so later taps reuse that name without reading the
                // field again.
                if (activity.recipient != null && activity.recipient.equals("RECIPIENT_UNKNOWN")) {
                    String singleRecipient = activity.recipientField.getText().toString().trim();
                    if (singleRecipient.length() == 0) {
                        Toast.makeText(activity, activity.getString(R.string.recipient_empty), Toast.LENGTH_LONG).show();
                        return;
                    }
                    activity.recipient = singleRecipient;
                }
                final String subject = activity.subjectField.getText().toString().trim();
                String message = activity.messageField.getText().toString().trim();
                // The body is checked first, so an empty body is reported even when the subject is
                // empty too.
                if (message.length() == 0) {
                    Toast.makeText(activity, activity.getString(R.string.message_empty), Toast.LENGTH_LONG).show();
                } else {
                    // A set recipient means a new message; otherwise the parent message, if any,
                    // is replied to by its name. With neither, the tap does nothing.
                    if (activity.recipient != null) {
                        if (subject.length() == 0) {
                            Toast.makeText(activity, activity.getString(R.string.subject_empty), Toast.LENGTH_LONG).show();
                        } else {
                            SendMessageTask sendMessageTask = new SendMessageTask(activity, activity.recipient, subject, message);
                            sendMessageTask.execute(new Void[0]);
                        }
                    } else if (activity.parentMessage != null) {
                        BackgroundActionTask replyTask = new BackgroundActionTask(activity, activity.parentMessage.name, message);
                        replyTask.execute(new Void[0]);
                    }
                }
                return;
            case 1:
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                // Request code 0 marks this pick when the chosen image comes back to the
                // activity's onActivityResult.
                activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.upload_image)), 0);
                return;
            case 2:
                final MarkdownEditorHeadingDialogFragment headingDialogFragment = new MarkdownEditorHeadingDialogFragment();
                headingDialogFragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_HEADING_DIALOG_FRAGMENT");
                return;
            default:
                int selectionStart = activity.messageField.getSelectionStart();
                int selectionEnd = activity.messageField.getSelectionEnd();
                // A negative selection start means there is no cursor or selection, and then no
                // dialog opens.
                if (selectionStart >= 0) {
                    if (selectionStart == selectionEnd) {
                        // A bare cursor with no selected text opens the dialog with no title.
                        MarkdownEditorLinkDialogFragment linkDialogFragment = new MarkdownEditorLinkDialogFragment();
                        linkDialogFragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                    } else {
                        // Taking min and max handles a selection made backwards. Example: start 10
                        // and end 4 give substring(4, 10), six characters, as the link title.
                        String title = activity.messageField.getText().toString().substring(Math.min(selectionStart, selectionEnd), Math.max(selectionStart, selectionEnd));
                        MarkdownEditorLinkDialogFragment linkDialogFragment = MarkdownEditorLinkDialogFragment.newInstance(title);
                        linkDialogFragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
                    }
                }
                return;
        }
    }
}
