/*
 * Runs one of four network calls off the main thread, chosen by mode, and for two of them updates
 * a fragment with the result. Mode 0 posts to the read-all-messages endpoint, mode 1 refreshes the
 * access token, mode 2 fetches a random subreddit for a GoToBottomSheetFragment, and mode 3 loads
 * trophies for a ProfileMenuFragment's account. doInBackground returns a value that onPostExecute
 * casts back according to the same mode, so the argument's type must match the mode.
 */
package app.actions;

import android.os.AsyncTask;
import android.view.View;

import com.elneren.nfr.activities.InboxActivity;
import app.errors.ApiException;
import app.network.RedditApi;
import app.ui.GoToBottomSheetFragment;
import app.ui.MixedItemAdapter;
import app.ui.ProfileMenuFragment;
import app.ui.handlers.MultiActionHandler;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import java.util.ArrayList;
import java.util.List;

public final class MessageLoadTask extends AsyncTask {

    /**
     * The object later cast according to the mode; modes 0 and 1 never read it.
     */
    public final Object argument;
    public int mode;

    public MessageLoadTask(InboxActivity dest) {
        this(0, dest);
    }

    /**
     * Mode 1 has no convenience constructor, so a token refresh has to be built through this one.
     */
    public MessageLoadTask(int mode, Object argument) {
        this.mode = mode;
        this.argument = argument;
    }

    public MessageLoadTask(GoToBottomSheetFragment sheet) {
        this(2, sheet);
    }

    public MessageLoadTask(ProfileMenuFragment profile) {
        this(3, profile);
    }

    @Override
    public Object doInBackground(Object[] objects) {
        switch (mode) {
            case 0:
                try {
                    // The error is swallowed and the method returns null either way, so the caller
                    // cannot tell whether the request succeeded.
                    RedditApi.postJson("/api/read_all_messages", 0, null);
                } catch (ApiException e1) {
                    // failures are ignored
                }
                break;
            case 1:
                try {
                    RedditApi.refreshAccessToken();
                } catch (Exception e) {
                    // failures are ignored
                }
                // Returns true even when the refresh threw, so this result does not signal
                // success.
                return true;
            case 2:
                return RedditApi.getSubreddit("random");
            default:
                ArrayList trophies = null;
                try {
                    // Trophies stay null when there is no account or the request fails;
                    // onPostExecute treats null the same as an empty list.
                    if (((ProfileMenuFragment) argument).account != null)
                        trophies = RedditApi.getAwards(((ProfileMenuFragment) argument).account);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return trophies;
        }
        return null;
    }

    @Override
    public void onPostExecute(Object o) {
        switch (mode) {
            default:
                super.onPostExecute(o);
                break;
            case 2:
                Subreddit s = (Subreddit) o;
                GoToBottomSheetFragment sheet = (GoToBottomSheetFragment) argument;
                // Skips every view update if the sheet was dismissed while the request ran.
                if (sheet.isAdded()) {
                    if ((sheet.getContext() != null) && (s != null)) {
                        sheet.randomSubreddit = s;
                        sheet.showRandomSubreddit(s);
                    } else
                        sheet.randomSubredditCard.setVisibility(View.GONE);
                }
                break;

            case 3:
                List trophies = (List) o;
                ProfileMenuFragment profile = (ProfileMenuFragment) argument;
                // The progress view is hidden in every case, but the list is shown only when at
                // least one trophy came back.
                profile.trophiesProgress.setVisibility(View.GONE);
                if ((trophies != null) && (trophies.size() > 0)) {
                    MixedItemAdapter adapter = new MixedItemAdapter(trophies, new MultiActionHandler(23, this), 4);
                    profile.trophiesView.setAdapter(adapter);
                    profile.trophiesView.setVisibility(View.VISIBLE);
                }
                break;
        }

    }
}
