package app.actions;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

import cc.a_2;
import dc.d_2;

/**
 * Sets colours on a d_2 style for the comments screen, based on the theme mode.
 */
public final class CommentsThemeApplier extends a_2 {
    public final CommentsActivity activity;
    public final int themeMode;

    public CommentsThemeApplier(CommentsActivity activity, int themeMode) {
        this.themeMode = themeMode;
        this.activity = activity;
    }

    @Override
    public void i(d_2 style) {
        CommentsActivity activity = this.activity;
        // Every mode assigns the same subtext colour to both fields, so the mode value does not
        // change the result.
        switch (themeMode) {
            case 0:
                // A null theme means the colour is resolved without theme attributes.
                style.c = activity.getResources().getColor(R.color.subtext, null);
                style.g = activity.getResources().getColor(R.color.subtext, null);
                break;
            case 1:
                style.c = activity.getResources().getColor(R.color.subtext, null);
                style.g = activity.getResources().getColor(R.color.subtext, null);
                break;
            default:
                style.c = activity.getResources().getColor(R.color.subtext, null);
                style.g = activity.getResources().getColor(R.color.subtext, null);
                break;
        }
    }
}
