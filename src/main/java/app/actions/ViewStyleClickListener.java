/*
 * Click handler for the post-view settings screen that stores one of three view styles through
 * FilterUtils.setPostViewStyle, calls renderLink and raises SettingsActivity.settingsChanged.
 * Action 0 picks LIST, 1 picks CARDS and any other value picks CLASSIC.
 */
package app.actions;

import android.view.View;

import com.elneren.nfr.activities.SettingsActivity;
import com.elneren.nfr.activities.SettingsPostViewActivity;

import app.util.FilterUtils;

public final class ViewStyleClickListener implements View.OnClickListener {
    public final SettingsPostViewActivity activity;
    /**
     * A view whose visibility follows the style: hidden for LIST and shown for CARDS and CLASSIC.
     */
    public final View view;
    public final int action;

    public ViewStyleClickListener(SettingsPostViewActivity activity, View view, int action) {
        this.action = action;
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onClick(final View v) {
        final SettingsPostViewActivity activity = this.activity;
        final View view = this.view;
        switch (action) {
            case 0:
                // Visibility is set before renderLink, so the view is already hidden or shown when
                // the rerender runs.
                view.setVisibility(View.GONE);
                FilterUtils.setPostViewStyle(activity, "LIST");
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            case 1:
                view.setVisibility(View.VISIBLE);
                FilterUtils.setPostViewStyle(activity, "CARDS");
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
            default:
                view.setVisibility(View.VISIBLE);
                FilterUtils.setPostViewStyle(activity, "CLASSIC");
                activity.renderLink();
                SettingsActivity.settingsChanged = true;
                break;
        }
    }
}
