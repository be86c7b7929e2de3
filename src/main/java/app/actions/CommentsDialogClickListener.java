/*
 * Dialog button listener for the comments screen: type 0 cancels the dialog, and every other type
 * starts a DeleteItemTask with the activity and its current link.
 */
package app.actions;

import android.content.DialogInterface;

import com.elneren.nfr.activities.CommentsActivity;

public class CommentsDialogClickListener implements DialogInterface.OnClickListener {

   private final int type;
   private final CommentsActivity activity;

   public CommentsDialogClickListener(CommentsActivity activity, int type) {
      this.type = type;
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      // The type is fixed at construction, so each instance serves exactly one button.
      switch (this.type) {
         case 0:
            dialog.cancel();
            break;
         default:
            new DeleteItemTask(activity, activity.link).execute();
            break;
      }

   }
}
