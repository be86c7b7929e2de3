/*
 * Dialog click handler whose kind decides how target and extra are read. Kind 0 stores the chosen
 * text size from an int array and calls renderComment, and kind 1 stores the chosen post title
 * size the same way and calls renderLink; both then dismiss the dialog and raise
 * SettingsActivity.settingsChanged. Any other kind treats target as a report dialog and extra as
 * its reason field, and starts a RedditLoadTask with the item's full name and reason when the
 * trimmed reason is non-empty.
 */
package app.actions;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.Editable;
import android.widget.Toast;

import app.reports.RedditLoadTask;
import app.ui.dialogs.ReportThingDialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SettingsAccessibilityActivity;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;

import base.AccessibilityDialogHolder;

public final class SettingsChoiceListener implements DialogInterface.OnClickListener {
    public final int kind;
    /**
     * An AccessibilityDialogHolder, a PostViewSettingsListener or a ReportThingDialogFragment, by
     * kind; a mismatch throws ClassCastException.
     */
    public final Object target;
    /**
     * The int array of stored values for kinds 0 and 1, or otherwise the TextInputEditText holding
     * the report reason.
     */
    public final Object extra;

    public SettingsChoiceListener(Object target, int kind, Object extra) {
        this.kind = kind;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        int newTextSize;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;
        switch (kind) {
            case 0:
                AccessibilityDialogHolder holder = (AccessibilityDialogHolder) target;
                SettingsAccessibilityActivity activity = (SettingsAccessibilityActivity) holder.owner;
                int[] values = (int[]) extra;
                // which is the tapped row and must be a valid index into values; for example, row
                // 2 stores values[2].
                newTextSize = values[which];
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putInt("preference_text_size", newTextSize);
                editor.commit();
                ((SettingsAccessibilityActivity) holder.owner).renderComment();
                // The dialog is dismissed explicitly because tapping a single-choice row does not
                // close the dialog on its own.
                dialog.dismiss();
                SettingsActivity.settingsChanged = true;
                break;
            case 1:
                PostViewSettingsListener pvsl = (PostViewSettingsListener) target;
                SettingsPostViewActivity pvsa = pvsl.activity;
                int[] values1 = (int[]) extra;
                newTextSize = values1[which];
                preferences = pvsa.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putInt("preference_post_title_size", newTextSize);
                editor.commit();
                pvsl.activity.renderLink();
                dialog.dismiss();
                SettingsActivity.settingsChanged = true;
                break;
            default:
                ReportThingDialogFragment rtdf = (ReportThingDialogFragment) target;
                Editable rrt = ((TextInputEditText) extra).getText();
                if (rrt != null) {
                    final String reportReason = rrt.toString().trim();
                    // A reason made only of spaces trims to empty and falls through to the
                    // reason-required toast, leaving the dialog open.
                    if (reportReason.length() > 0) {
                        new RedditLoadTask(rtdf.fullName, reportReason).execute(new Void[0]);
                        // The reported toast appears right after the task is started, without
                        // waiting for its result.
                        Toast.makeText(rtdf.getContext(), rtdf.getString(R.string.reported), Toast.LENGTH_LONG).show();
                        rtdf.dismiss();
                        return;
                    }
                }
                Toast.makeText(rtdf.getContext(), rtdf.getString(R.string.report_reason_required), Toast.LENGTH_SHORT).show();
                break;
        }
    }
}
