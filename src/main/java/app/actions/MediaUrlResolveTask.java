/*
 * Turns a video page url into a direct playable video url off the main thread, then plays it or
 * reports failure on the main thread. doInBackground calls resolveVideoUrl, which takes the last
 * path segment as an id, asks a JSON API about it and pulls a video url from the reply.
 * onPostExecute passes the result to showResult. Any exception while resolving is swallowed and
 * ends as a null result, which showResult treats as failure.
 */
package app.actions;

import android.os.AsyncTask;

import com.google.android.gms.internal.measurement.h3_2;
import app.network.RedditApi;
import com.elneren.nfr.activities.VideoActivity;
import json.JsonObject;

import java.util.AbstractMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class MediaUrlResolveTask extends AsyncTask<Void, Void, String> {
    public final int kind;
    public final VideoActivity activity;

    public MediaUrlResolveTask(VideoActivity videoActivity, String str, int i) {
        this.kind = i;
        this.activity = videoActivity;
        this.url = str;
    }

    /**
     * Not final because the default branch strips a trailing "#" from it before matching.
     */
    public String url;
    /**
     * Null until the regex matches; it stays null when the url has no "/", which makes resolving
     * return null.
     */
    public String gfyId;

    // Kind 0 asks the redgifs v2 API, other kinds the gfycat-style v1 APIs
    public String resolveVideoUrl() {
        String mp4Url = null;
        switch (kind) {
            case 0:
                try {
                    // The first greedy .* runs to the last "/", so the group is the final segment:
                    // "a/watch/SomeName-extra" gives "SomeName-extra", which is cut below to
                    // "SomeName" at the first hyphen.
                    Matcher gfyIdMatcher = Pattern.compile(".*/(.*).*").matcher(url);
                    if (gfyIdMatcher.matches()) {
                        gfyId = gfyIdMatcher.group(1);
                    }
                    if (gfyId == null) {
                        return null;
                    }
                    if (gfyId.contains("-")) {
                        gfyId = gfyId.substring(0, gfyId.indexOf("-"));
                    }
                    String gfyInfoUrl = "https://api.redgifs.com/v2/gifs/" + gfyId;
                    AbstractMap gfyInfoRoot =  RedditApi.getJson(0, gfyInfoUrl);
                    if (gfyInfoRoot != null) {

                        JsonObject gifJSON = (JsonObject) gfyInfoRoot.get("gif");
                        if (gifJSON != null) {
                            JsonObject gifURLs = (JsonObject) gifJSON.get("urls");
                            if (gifURLs != null) {
                                // The sd url is preferred and hd is used only when sd is missing;
                                // a missing gif or urls object leaves the result null.
                                mp4Url = (String) gifURLs.get("sd");
                                if (mp4Url == null) {
                                    mp4Url = (String) gifURLs.get("hd");
                                }
                            }
                        }
                    }
                } catch (Exception ignored) {
                }

                return mp4Url;
            default:
                try {

                    // A trailing "#" would otherwise end up in the id: "a/Name#" becomes "a/Name".
                    if (url.endsWith("#")){
                        url = url.substring(0, url.length() - 1);
                    }

                    Matcher gfyIdMatcher = Pattern.compile(".*/(.*).*").matcher(url);
                    if (gfyIdMatcher.matches()) {
                        gfyId = gfyIdMatcher.group(1);
                    }
                    if (gfyId == null) {
                        return null;
                    }
                    if (gfyId.contains("-")) {
                        gfyId = gfyId.substring(0, gfyId.indexOf("-"));
                    }
                    String gfyInfoUrl = "https://api.gfycat.com/v1/gfycats/" + gfyId;
                    // The redgifs v1 endpoint replaces the gfycat one when the url contains
                    // redgifs.com/.
                    if (url.contains("redgifs.com/")) {
                        gfyInfoUrl = "https://api.redgifs.com/v1/gfycats/" + gfyId;
                    }
                    AbstractMap gfyInfoRoot =  RedditApi.getJson(0, gfyInfoUrl);
                    if (gfyInfoRoot != null) {
                        // A reply without gfyItem makes get return null and the chained get throw,
                        // which the catch turns into a null result; mobileUrl is preferred over
                        // mp4Url.
                        mp4Url = (String) ((JsonObject) gfyInfoRoot.get("gfyItem")).get("mobileUrl");
                        if (mp4Url == null) {
                            mp4Url = (String) ((JsonObject) gfyInfoRoot.get("gfyItem")).get("mp4Url");
                        }
                    }
                } catch (Exception ignored) {
                }

                return mp4Url;
        }
    }

    public void showResult(String str) {
        switch (kind) {
            case 0:
                if (str != null) {
                    Pattern pattern = VideoActivity.streamablePattern;
                    activity.playVideo(str);
                    return;
                }
                // 8 is View.GONE, so the spinner is removed before the failure is shown.
                activity.progressBar.setVisibility(8);
                VideoActivity.showLoadFailed(activity);
                return;
            default:
                if (str != null) {
                    Pattern pattern = VideoActivity.streamablePattern;
                    activity.playVideo(str);
                    return;
                }
                activity.progressBar.setVisibility(8);
                VideoActivity.showLoadFailed(activity);
        }
    }

    @Override
    public String doInBackground(Void[] voidArr) {
        return resolveVideoUrl();
    }

    @Override
    public void onPostExecute(String str) {
        showResult(str);
    }
}
