/*
 * A TimerTask that, when the timer fires, casts its watcher to b3_2, takes the fragment held in
 * that object's w field, and posts a DelayedRemover, given this task, onto that fragment's
 * activity UI thread. kind picks both the fragment type and the int handed to DelayedRemover: 0
 * means SubredditSearchFragment with 2, 1 means GoToBottomSheetFragment with 3, and any other
 * value SelectSubredditFragment with 4.
 */
package app.ui;

import android.app.Activity;
import android.text.TextWatcher;

import androidx.appcompat.widget.b3_2;

import java.util.TimerTask;

import app.runnables.DelayedRemover;

public final class DelayedTextWatcherTask extends TimerTask
{
    public final int kind;
    public final TextWatcher watcher;
    public DelayedTextWatcherTask(TextWatcher watcher, int kind)
    {
        this.kind = kind;
        this.watcher = watcher;
    }

    @Override
    public void run()
    {
        switch (kind)
        {
            default:
                b3_2 holder = ((b3_2)watcher);
                Activity activity = ((SelectSubredditFragment) holder.w).getActivity();
                // runOnUiThread is needed because TimerTask.run executes on the Timer's background
                // thread; a null activity means the fragment is detached, so nothing is posted.
                if(activity != null)
                    activity.runOnUiThread(new DelayedRemover(4, this));
                break;

            case 0:
                b3_2 holder_1 = ((b3_2)watcher);
                Activity activity_1 = ((SubredditSearchFragment) holder_1.w).getActivity();
                if(activity_1 != null)
                    activity_1.runOnUiThread(new DelayedRemover(2, this));
                break;

            case 1:
                b3_2 holder_2 = ((b3_2)watcher);
                Activity activity_2 = ((GoToBottomSheetFragment) holder_2.w).getActivity();
                if(activity_2 != null)
                    activity_2.runOnUiThread(new DelayedRemover(3, this));
                break;
        }    }
}
