/*
 * Background task for the post submission screen, with two modes chosen at construction. Mode 0
 * first resets the flair chip group to a single checked "no flair" chip. It then posts to the
 * subreddit's flair selector endpoint and adds one checkable chip for each returned choice. Any
 * other mode fetches the subreddit and passes it to activity.setSubreddit. The view changes happen
 * in onPreExecute and onPostExecute, while doInBackground only makes the network call.
 */
package app.actions;

import android.os.AsyncTask;
import android.util.Pair;
import android.view.View;

import com.google.android.material.chip.Chip;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.SubmitPostActivity;
import com.elneren.nfr.apis.reddit.things.Subreddit;

import app.errors.ApiException;
import app.network.RedditApi;
import app.text.HtmlText;

import java.util.ArrayList;
import java.util.Map;

public final class FlairLoadTask extends AsyncTask {

   private int mode;
   private final String subredditName;
   private final SubmitPostActivity activity;

   public FlairLoadTask(SubmitPostActivity activity, String subredditName, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.subredditName = subredditName;
   }

   @Override
   protected Object doInBackground(Object[] objects) {
      json.JsonObject result = null;
      switch (this.mode) {
         case 0:
            try {
               ArrayList<Pair<String, String>> params = new ArrayList<>();
               params.add(new Pair<>("is_newlink", "true"));
               // For subreddit "pics" this posts to "/r/pics/api/flairselector/.json". An
               // ApiException leaves result null, so no flair chips are added and only the no
               // flair chip remains.
               result = RedditApi.postJson("/r/" + subredditName + "/api/flairselector/.json", 0, params);
            } catch (ApiException e) {
            }
            return result != null ? result : null;
         default:
            // A null subreddit is passed through and skipped in onPostExecute.
            return RedditApi.getSubreddit(subredditName);

      }

   }

   @Override
   protected void onPostExecute(Object o) {
      switch (this.mode) {
         case 0:
            json.JsonObject reply = (json.JsonObject) o;
            if (reply != null) {
               try {
                  // A missing choices array or a null entry is skipped. Any exception, such as a
                  // failed cast, stops the loop but keeps the chips already added.
                  json.JsonArray values = (json.JsonArray) reply.get("choices");
                  if (values != null) {
                     for (Object value : values) {
                        json.JsonObject v = (json.JsonObject) value;
                        if (v != null) {
                           Chip chip = new Chip(activity, null);
                           chip.setText(HtmlText.format((String) v.get("flair_text")));
                           // The chip carries flair_template_id as its tag; the no flair chip gets
                           // no tag, which tells it apart from real flairs.
                           chip.setTag(v.get("flair_template_id"));
                           chip.setCheckable(true);
                           activity.flairChipGroup.addView(chip);
                        }
                     }
                  }
               } catch (Exception e) {
               }
            }
            break;
         default:
            final Subreddit subreddit = (Subreddit) o;
            if (subreddit != null) {
               activity.setSubreddit(subreddit);
            }
            break;

      }

   }

   @Override
   protected void onPreExecute() {
      switch (this.mode) {
         case 0:
            super.onPreExecute();
            // Clearing first means a second run, for example for another subreddit, replaces the
            // chips instead of appending to them.
            activity.flairChipGroup.removeAllViews();
            activity.flairChipGroup.clearCheck();
            final Chip noFlairChip = new Chip(activity, null);
            // A generated id lets check() select this chip right after it is added.
            final int noFlairId = View.generateViewId();
            noFlairChip.setId(noFlairId);
            noFlairChip.setText(activity.getString(R.string.no_flair));
            noFlairChip.setCheckable(true);
            activity.flairChipGroup.addView(noFlairChip);
            // select the "no flair" chip by default
            activity.flairChipGroup.check(noFlairId);
            break;
         default:
            super.onPreExecute();
      }
   }

   public FlairLoadTask(SubmitPostActivity activity, String subredditName, int mode, int overload) {
      // Mode 1 stays 1 and every other value becomes 0; for example, mode 2 becomes the flair
      // loading mode.
      this(activity, subredditName, mode == 1 ? 1 : 0);
   }
}
