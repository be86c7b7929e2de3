package app.appbar;

import com.elneren.nfr.activities.CommentsActivity;
import com.google.android.material.appbar.AppBarLayout;

/**
 * Follows the comments header (kind 1): when it collapses completely, header video pauses and the
 * status bar fades to the card colour; when it opens again the video resumes and the status bar
 * fades back. CommentsActivity.appBarOpen keeps the state across pause and recreation.
 */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {

    public final CommentsActivity activity;
    public final int kind;

    public AppBarOffsetListener(CommentsActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        int range = appBarLayout.getTotalScrollRange();
        boolean open = range == 0 || Math.abs(verticalOffset) < range;
        if (open == activity.appBarOpen) {
            return;
        }
        activity.appBarOpen = open;
        if (activity.videoPlayer != null) {
            activity.videoPlayer.setPlayWhenReady(open);
        }
        if (open) {
            CommentsActivity.animateStatusBarColor(activity, activity.cardColor, activity.statusBarColor);
        } else {
            CommentsActivity.animateStatusBarColor(activity, activity.statusBarColor, activity.cardColor);
        }
    }
}
