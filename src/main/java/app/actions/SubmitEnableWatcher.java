/*
 * Text watcher that acts on each edit of a markdown field. After every change it passes the full
 * text and textView to presenter.setMarkdown. It then enables the activity's fab only when the
 * trimmed text is non-empty. For any type other than 0, the activity's subject field must also be
 * non-empty.
 */
package app.actions;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.elneren.nfr.activities.MarkdownEditorActivity;
import com.elneren.nfr.activities.SendMessageActivity;

import markdown.ImageLoader;

public final class SubmitEnableWatcher implements TextWatcher {

   /**
    * Type 0 needs a MarkdownEditorActivity and any other type a SendMessageActivity; a mismatch
    * throws ClassCastException on the first edit.
    */
   private int type;
   private ImageLoader presenter;
   private androidx.appcompat.app.AppCompatActivity activity;
   private TextView textView;

   public SubmitEnableWatcher(androidx.appcompat.app.AppCompatActivity activity, ImageLoader presenter, TextView textView,  int type){
      this.type = type;
      this.activity = activity;
      this.presenter = presenter;
      this.textView = textView;

   }

   @Override
   public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
   }

   @Override
   public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
   }

   @Override
   public void afterTextChanged(Editable s) {
      switch (this.type){
         case 0:
            // presenter.setMarkdown runs on every change, before the enable check.
            presenter.setMarkdown(this.textView, s.toString());
            if (s.toString().trim().length() > 0) {
               MarkdownEditorActivity e = (MarkdownEditorActivity)activity;
               e.fab.setEnabled(true);
            } else {
               MarkdownEditorActivity e = (MarkdownEditorActivity)activity;
               e.fab.setEnabled(false);
            }
            break;
         default:
            presenter.setMarkdown(this.textView, s.toString());
            // The subject is checked without trimming, so a body of "hi" with a subject of " "
            // still enables the fab.
            if (s.toString().trim().length() > 0
                  && ((SendMessageActivity)activity).subjectEditText.getText().length() > 0) {
               SendMessageActivity sendMessageActivity = (SendMessageActivity)activity;
               sendMessageActivity.fab.setEnabled(true);
            } else {
               SendMessageActivity sendMessageActivity = (SendMessageActivity)activity;
               sendMessageActivity.fab.setEnabled(false);
            }
            break;
         }
   }
}
