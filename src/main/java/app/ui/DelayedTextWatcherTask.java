package app.ui;

import android.text.TextWatcher;

import androidx.appcompat.widget.b3_2;

import java.util.TimerTask;

import app.runnables.DelayedRemover;

/**
 * A TimerTask runs on the Timer's background thread, so the work is posted to the UI thread. Kind
 * 0 expects a SubredditSearchFragment, kind 1 a SearchSheetFragment, and any other kind a
 * SearchInputFragment behind the watcher's w.
 */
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
                // Nothing is posted once g() returns null.
                if(((SelectSubredditFragment) holder.w).getActivity() != null)
                    ((SelectSubredditFragment) holder.w).getActivity().runOnUiThread(new DelayedRemover(4, this));
                break;

            case 0:
                b3_2 holder_1 = ((b3_2)watcher);
                if(((SubredditSearchFragment) holder_1.w).getActivity() != null)
                    ((SubredditSearchFragment) holder_1.w).getActivity().runOnUiThread(new DelayedRemover(2, this));
                break;

            case 1:
                b3_2 holder_2 = ((b3_2)watcher);
                if(((GoToBottomSheetFragment) holder_2.w).getActivity() != null)
                    ((GoToBottomSheetFragment) holder_2.w).getActivity().runOnUiThread(new DelayedRemover(3, this));
                break;
        }    }
}
