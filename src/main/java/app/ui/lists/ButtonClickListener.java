/*
 * Handles taps on the subreddit screen's buttons, chosen by the action code: code 0 opens the
 * service status page through LinkOpener, and any other code retries the link load.
 */
package app.ui.lists;

import android.view.View;

import app.util.LinkOpener;

public final class ButtonClickListener implements View.OnClickListener {
    public final int action;
    public final SubredditFragment fragment;

    public ButtonClickListener(SubredditFragment subredditFragment, int i) {
        this.action = i;
        this.fragment = subredditFragment;
    }

    @Override
    public final void onClick(View view) {
        int i = this.action;
        SubredditFragment subredditFragment = this.fragment;
        switch (i) {
            case 0:
                LinkOpener.open(subredditFragment.g(), "https://www.redditstatus.com/");
                return;
            default:
                // The retry runs only while the fragment is not loading, so repeated taps cannot
                // start overlapping LinkLoadTask runs; canRetry is cleared before the new task
                // starts.
                if (!subredditFragment.isLoading) {
                    subredditFragment.canRetry = false;
                    new LinkLoadTask(subredditFragment, 0).execute();
                }
        }
    }
}
