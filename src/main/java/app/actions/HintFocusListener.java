/*
 * Swaps the hint of a TextInputLayout as its field gains or loses focus. It serves either the
 * markdown editor (kind 0) or the send-message screen (any other kind). On focus the hint names
 * whom the text is for, or says the comment is being edited; on blur it falls back to a generic
 * prompt. The host activity is cast on every event, so its type must match kind.
 */
package app.actions;

import android.view.View;

import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;

public final class HintFocusListener implements View.OnFocusChangeListener {

    public final int kind;
    public final androidx.appcompat.app.AppCompatActivity host;
    public final TextInputLayout layout;

    public HintFocusListener(androidx.appcompat.app.AppCompatActivity host, TextInputLayout layout, int kind) {
        this.kind = kind;
        this.host = host;
        this.layout = layout;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        switch (kind) {
            case 0:
                // editComment takes priority over the reply targets, and a link reply wins over a
                // comment reply. If none of them is set, the hint is left as it was.
                if (hasFocus) {
                    MarkdownEditorActivity activity = (MarkdownEditorActivity) host;
                    if (activity.editComment != null) {
                        layout.setHint(activity.getString(R.string.edit_your_comment));
                    } else {
                        if (activity.replyToLink != null) {
                            layout.setHint(activity.getString(R.string.replying_to_user, activity.replyToLink.author));
                        } else if (activity.replyToComment != null) {
                            layout.setHint(activity.getString(R.string.replying_to_user, activity.replyToComment.author));
                        }
                    }
                } else {
                    MarkdownEditorActivity activity = (MarkdownEditorActivity) host;
                    // On blur an edit keeps the edit hint, so only replies go back to the generic
                    // reply prompt.
                    if (activity.editComment != null) {
                        layout.setHint(activity.getString(R.string.edit_your_comment));
                    } else {
                        layout.setHint(activity.getString(R.string.type_your_reply));
                    }
                }
                break;
            default:
                if (hasFocus) {
                    SendMessageActivity activity = (SendMessageActivity) host;
                    // The literal RECIPIENT_UNKNOWN is treated like a missing recipient, so the
                    // hint falls back to the author of the message being replied to. If neither
                    // applies, the hint is unchanged.
                    if (activity.recipient != null && !activity.recipient.equals("RECIPIENT_UNKNOWN")) {
                        layout.setHint(activity.getString(R.string.message_to_user, activity.recipient));
                    } else if (activity.replyToMessage != null) {
                        layout.setHint(activity.getString(R.string.message_to_user, activity.replyToMessage.author));
                    }
                } else {
                    // Needs only getString on androidx.appcompat.app.AppCompatActivity, so no cast here.
                    layout.setHint(host.getString(R.string.type_your_message));
                }
                break;
        }
    }
}
