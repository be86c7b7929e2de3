/*
 * Click handler for the post-view settings screen whose action code selects one setting to change.
 * Most codes write one boolean to the shared preferences file, commit it, call renderLink on the
 * activity and raise SettingsActivity.settingsChanged; the GIF autoplay codes skip renderLink.
 * Code 4 instead opens a single-choice dialog of title sizes, and the chosen row is handled by
 * SettingsChoiceListener kind 1, which writes the value, calls renderLink and raises the same
 * flag.
 */
package app.actions;

import android.content.SharedPreferences;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;

import g1.SupportDialogListener;
import app.util.FilterUtils;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class PostViewSettingsListener implements View.OnClickListener {
    public final SettingsPostViewActivity activity;
    /**
     * 0 and 1 turn the image gradient on and off, 2 and 3 turn GIF autoplay on and off, 4 opens
     * the title-size dialog, 5 and 6 turn the post theme on and off, 7 turns cropped images on,
     * and any other value turns them off.
     */
    public final int action;

    public PostViewSettingsListener(SettingsPostViewActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        final SettingsPostViewActivity activity = this.activity;
        SharedPreferences preferences;
        SharedPreferences.Editor editor;

        switch (action) {
            case 0:
                // Mode 0 is Context.MODE_PRIVATE; SettingsChoiceListener opens the same file name
                // for the title size.
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_image_gradient", true);
                // commit writes synchronously, so the value is stored before renderLink runs.
                editor.commit();
                activity.renderLink();
                // This static flag is set after every change, even when the new value equals the
                // old one.
                SettingsActivity.settingsChanged = true;
                break;
            case 1:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_image_gradient", false);
                editor.commit();
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            case 2:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                // Autoplay changes do not call renderLink, so the preview is left as it is after
                // this toggle.
                editor.putBoolean("preference_post_gif_autoplay", true);
                editor.commit();
                SettingsActivity.settingsChanged = true;
                break;
            case 3:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_gif_autoplay", false);
                editor.commit();
                SettingsActivity.settingsChanged = true;
                break;
            case 4:
                // Stays 0 when the stored size matches no entry, so the dialog then preselects the
                // first item.
                int index = 0;
                final int currentSize = FilterUtils.getPostTitleSize(activity);
                final int[] sizeValues = activity.getResources().getIntArray(R.array.post_title_size_values);
                for (int i = 0; i < sizeValues.length; i++) {
                    // Example: if the current size equals the third value, the loop stops with
                    // index 2 and that row is checked.
                    if (sizeValues[i] == currentSize) {
                        index = i;
                        break;
                    }
                }

                final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity).setTitle(
                        activity.getString(R.string.post_type_text_size_title)
                );
                // The choice listener gets this object and the values array, and the tapped row
                // position indexes sizeValues, so post_title_size_items and post_title_size_values
                // must list their entries in the same order and number.
                final SettingsChoiceListener choiceListener = new SettingsChoiceListener(this, 1, sizeValues);
                // single choice list on the builder
                builder.setSingleChoiceItems(R.array.post_title_size_items, index, choiceListener);
                builder.setNegativeButton(
                        activity.getString(R.string.cancel),
                        new SupportDialogListener(3, this)
                );
                // Nothing is written here; the preference changes only when a list row is chosen.
                builder.create().show();
                break;
            case 5:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_theme", true);
                editor.commit();
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            case 6:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_theme", false);
                editor.commit();
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            case 7:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_image_cropped", true);
                editor.commit();
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            default:
                preferences = activity.getSharedPreferences("com.elneren.nfr_preferences", 0);
                editor = preferences.edit();
                editor.putBoolean("preference_post_image_cropped", false);
                editor.commit();
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
        }
    }
}
