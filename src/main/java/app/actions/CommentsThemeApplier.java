/*
 * Markwon plugin that, when Markwon builds its theme, colours block-quote bars and thematic breaks
 * on the comments screen with the subtext colour from the activity's resources. The theme mode
 * picks a branch, but mode 0, mode 1 and any other value all set the same two colours.
 */
package app.actions;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.core.MarkwonTheme;

/**
 * Sets colours on a markdown theme for the comments screen, based on the theme mode.
 */
public final class CommentsThemeApplier extends AbstractMarkwonPlugin {
    public final CommentsActivity activity;
    public final int themeMode;

    public CommentsThemeApplier(CommentsActivity activity, int themeMode) {
        this.themeMode = themeMode;
        this.activity = activity;
    }

    @Override
    public void configureTheme(MarkwonTheme.Builder style) {
        CommentsActivity activity = this.activity;
        // Each branch passes a null theme to getColor, so the colour comes from the resource value
        // itself rather than from theme attributes.
        switch (themeMode) {
            case 0:
                style.blockQuoteColor(activity.getResources().getColor(R.color.subtext, null));
                style.thematicBreakColor(activity.getResources().getColor(R.color.subtext, null));
                break;
            case 1:
                style.blockQuoteColor(activity.getResources().getColor(R.color.subtext, null));
                style.thematicBreakColor(activity.getResources().getColor(R.color.subtext, null));
                break;
            default:
                style.blockQuoteColor(activity.getResources().getColor(R.color.subtext, null));
                style.thematicBreakColor(activity.getResources().getColor(R.color.subtext, null));
                break;
        }
    }
}
