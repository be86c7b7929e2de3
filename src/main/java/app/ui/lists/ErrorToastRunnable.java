/*
 * Shows a bad-request toast for one of several load tasks, or invalidates a drawable. The int
 * action decides how target is cast and which fragment inside it supplies the toast context and
 * text: 0 is the profile page, 1 is a subreddit, 2 and 3 are subreddit search through two task
 * types, and 4 is subreddit selection. Any other value invalidates a drawable. LinkLoadTask posts
 * this runnable with action 1 through runOnUiThread when the API answers with a
 * BadRequestException.
 */
package app.ui.lists;

import android.graphics.drawable.Drawable;
import android.widget.Toast;

import com.elneren.nfr.R;

import app.actions.RedditAsyncTask;
import app.drawables.DrawableHost;
import app.errors.ApiException;
import app.network.FetchListTask;
import app.reports.RedditLoadTask;
import app.ui.SelectSubredditFragment;
import app.ui.SubredditSearchFragment;

public final class ErrorToastRunnable implements Runnable {

    /**
     * The task or host that the action refers to. Its runtime type must match the action, or the
     * cast in run throws ClassCastException.
     */
    public final Object target;
    /**
     * Holds an ApiException for actions 0 to 4, and a Drawable for every other action.
     */
    public final Object exception;
    /**
     * Selects the branch in run; the same value also fixes the expected types of target and
     * exception.
     */
    public final int action;

    public ErrorToastRunnable(Object obj, int i, Object obj2) {
        this.action = i;
        this.target = obj;
        this.exception = obj2;
    }

    @Override
    public final void run() {
        switch (this.action) {
            case 0:
                // A null message becomes an empty string, so the formatted bad_request text never
                // receives null as its argument.
                String message = ((ApiException) exception).getMessage();
                if (message == null) {
                    message = "";
                }
                RedditLoadTask redditLoadTask = (RedditLoadTask) target;
                // When g() returns null, the runnable ends without a toast. Cases 1 to 3 make the
                // same check before formatting their text.
                if (((ProfilePageFragment) redditLoadTask.target).g() == null) {
                    return;
                }
                Toast.makeText(((ProfilePageFragment) redditLoadTask.target).g(), ((ProfilePageFragment) redditLoadTask.target).r(R.string.bad_request, message), Toast.LENGTH_SHORT).show();
                return;
            case 1:
                String message2 = ((ApiException) exception).getMessage();
                if (message2 == null) {
                    message2 = "";
                }
                LinkLoadTask linkLoadTask = (LinkLoadTask) target;
                if (((SubredditFragment) linkLoadTask.fragment).g() == null) {
                    return;
                }
                // Only the subreddit case uses a long toast. The other cases use a short one.
                Toast.makeText(((SubredditFragment) linkLoadTask.fragment).g(), ((SubredditFragment) linkLoadTask.fragment).r(R.string.bad_request, message2), Toast.LENGTH_LONG).show();
                return;
            case 2:
                String message3 = ((ApiException) exception).getMessage();
                if (message3 == null) {
                    message3 = "";
                }
                RedditLoadTask redditLoadTask2 = (RedditLoadTask) target;
                if (((SubredditSearchFragment) redditLoadTask2.target).g() == null) {
                    return;
                }
                Toast.makeText(((SubredditSearchFragment) redditLoadTask2.target).g(), ((SubredditSearchFragment) redditLoadTask2.target).r(R.string.bad_request, message3), Toast.LENGTH_SHORT).show();
                return;
            case 3:
                String message4 = ((ApiException) exception).getMessage();
                if (message4 == null) {
                    message4 = "";
                }
                FetchListTask fetchListTask = (FetchListTask) target;
                if (((SubredditSearchFragment) fetchListTask.context).g() == null) {
                    return;
                }
                Toast.makeText(((SubredditSearchFragment) fetchListTask.context).g(), ((SubredditSearchFragment) fetchListTask.context).r(R.string.bad_request, message4), Toast.LENGTH_SHORT).show();
                return;
            case 4:
                String message5 = ((ApiException) exception).getMessage();
                if (message5 == null) {
                    message5 = "";
                }
                RedditAsyncTask redditAsyncTask = (RedditAsyncTask) target;
                Toast.makeText(((SelectSubredditFragment) redditAsyncTask.target).g(), ((SelectSubredditFragment) redditAsyncTask.target).r(R.string.bad_request, message5), Toast.LENGTH_SHORT).show();
                return;
            default:
                ((DrawableHost) target).invalidateDrawable((Drawable) exception);
                return;
        }
    }
}
