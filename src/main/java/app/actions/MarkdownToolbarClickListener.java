/*
 * Click handler shared by the markdown editor's buttons; type picks the action. The actions are
 * the link dialog, the image picker, submission, opening the replied-to author's profile and
 * showing that comment's awards, with the heading dialog for any other type. Submission checks its
 * targets in a fixed order: an edited comment, then a link being replied to, then a comment being
 * replied to. The first one that is non-null goes to a BackgroundActionTask with the trimmed text.
 */
package app.actions;

import android.content.Intent;
import android.text.Editable;
import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.ProfileActivity;

import model.Thing;
import app.ui.AwardsFragment;
import app.ui.dialogs.MarkdownEditorHeadingDialogFragment;
import app.ui.dialogs.MarkdownEditorLinkDialogFragment;

public final class MarkdownToolbarClickListener implements View.OnClickListener {
   private final int type;
   private final MarkdownEditorActivity activity;

   public MarkdownToolbarClickListener(MarkdownEditorActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public void onClick(View it) {
      switch (this.type) {
         case 0:
            // HANDLE LINK BUTTON
            final int start = activity.editText.getSelectionStart();
            final int end = activity.editText.getSelectionEnd();

            // A negative selection start means the field has no cursor, and the button then does
            // nothing.
            if (start >= 0) {
               // With a collapsed cursor the dialog opens without text; otherwise the selected
               // text is passed to newInstance.
               if (start == end) {
                  new MarkdownEditorLinkDialogFragment()
                        .show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
               } else {
                  final Editable text = activity.editText.getText();
                  // Min and max handle backward selections; for example, start 10 and end 4 take
                  // substring(4, 10).
                  final String selectedText = text.toString().substring(Math.min(start, end), Math.max(start, end));
                  final MarkdownEditorLinkDialogFragment fragment
                        = MarkdownEditorLinkDialogFragment.newInstance(selectedText);
                  fragment.show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_LINK_DIALOG_FRAGMENT");
               }
            }
            break;
         case 1:
            // HANDLE UPLOAD BUTTON
            final Intent uploadImageIntent = new Intent();
            uploadImageIntent.setType("image/*");
            uploadImageIntent.setAction(Intent.ACTION_GET_CONTENT);

            // The picked image comes back to the activity's onActivityResult with request code 0.
            activity.startActivityForResult(Intent.createChooser(uploadImageIntent,
                  activity.getString(R.string.upload_image)),
                  0);
            break;
         case 2:
            // Trimming makes whitespace-only text count as empty and show the toast. If text
            // remains but all three targets are null, nothing happens.
            final String text = activity.editText.getText().toString().trim();
            // The cast to Thing in the reply-to-comment branch picks the BackgroundActionTask
            // constructor that takes a Thing.
            if (text.length() == 0) {
               Toast.makeText(activity, activity.getString(R.string.no_text_entered), Toast.LENGTH_LONG)
                     .show();
            } else if (activity.editComment != null) {
               new BackgroundActionTask(activity, activity.editComment, text).execute();
            } else if (activity.replyToLink != null) {
               new BackgroundActionTask(activity, activity.replyToLink, text).execute();
            } else if (activity.replyToComment != null) {
               new BackgroundActionTask(activity, (Thing) activity.replyToComment, text).execute();
            }
            break;
         case 3:
            if (activity.replyToComment.author != null) {
               final Intent intent = new Intent(activity, ProfileActivity.class);
               intent.putExtra("USER", activity.replyToComment.author);
               activity.startActivity(intent);
            }
            break;
         case 4:
            AwardsFragment.newInstance(activity.replyToComment.awards)
                  .show(activity.getSupportFragmentManager(), "awards_fragment");
            break;
         default:
            new MarkdownEditorHeadingDialogFragment().show(activity.getSupportFragmentManager(), "MARKDOWN_EDITOR_HEADING_DIALOG_FRAGMENT");
            break;
      }

   }
}
