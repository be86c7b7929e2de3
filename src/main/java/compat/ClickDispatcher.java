package compat;

import android.view.View;

import app.reports.RedditLoadTask;
import app.ui.lists.ProfilePageFragment;

/**
 * Click listener of the profile page (kind 15: the retry button). Retry is ignored while a load is
 * running; otherwise the end-of-list mark is cleared and the next page is requested.
 */
public final class ClickDispatcher implements View.OnClickListener {

    public final int kind;
    public final Object owner;

    public ClickDispatcher(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        ProfilePageFragment fragment = (ProfilePageFragment) owner;
        if (!fragment.isLoading) {
            fragment.canRetry = false;
            new RedditLoadTask(fragment).execute(new Void[0]);
        }
    }
}
