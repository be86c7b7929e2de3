package util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Sort options of the listing requests, kept in the app preferences: the listing sort and time span
 * of each screen (keyed by its activity class, so the main pager, a subreddit, a profile and a
 * multireddit each keep their own), the search sort and time span, and the comment sort. Also the
 * sRGB/XYZ/CAM16 conversion constants that Cam16Color uses.
 */
public final class NetworkUtils {

    public static final float[][] srgbToXyz = {
            {0.41233895f, 0.35762064f, 0.18051042f},
            {0.2126f, 0.7152f, 0.0722f},
            {0.01932141f, 0.11916382f, 0.95034478f}};

    public static final float[][] xyzToCam16Rgb = {
            {0.401288f, 0.650173f, -0.051461f},
            {-0.250268f, 1.204414f, 0.045854f},
            {-0.002079f, 0.048952f, 0.953127f}};

    public static final float[][] cam16RgbToXyz = {
            {1.8620678f, -1.0112547f, 0.14918678f},
            {0.38752654f, 0.62144744f, -0.00897398f},
            {-0.0158415f, -0.03412294f, 1.0499644f}};

    private static final String PREFS = "com.elneren.nfr_preferences";

    private NetworkUtils() {
    }

    /**
     * An sRGB channel (0..255) as linear light on a 0..100 scale.
     */
    public static float linearized(int rgbComponent) {
        float normalized = rgbComponent / 255.0f;
        if (normalized <= 0.040449936f) {
            return normalized / 12.92f * 100.0f;
        }
        return (float) Math.pow((normalized + 0.055f) / 1.055f, 2.4f) * 100.0f;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * The listing sort of the screen: [0] the sort ("hot" by default), [1] the time span of a "top"
     * sort, or null.
     */
    public static String[] getListingOptions(Context screen) {
        String key = screen.getClass().getSimpleName();
        SharedPreferences p = prefs(screen);
        return new String[]{p.getString("SORT_" + key, "hot"), p.getString("SORT_TIME_" + key, null)};
    }

    /**
     * Stores the listing sort of the screen; time is null for sorts without a time span.
     */
    public static void applySort(Context screen, String sort, String time) {
        String key = screen.getClass().getSimpleName();
        prefs(screen).edit()
                .putString("SORT_" + key, sort)
                .putString("SORT_TIME_" + key, time)
                .commit();
    }

    public static void applyMultiredditSort(Context screen, String sort, String time) {
        applySort(screen, sort, time);
    }

    public static String[] getSubredditSort(Context screen) {
        return getListingOptions(screen);
    }

    /**
     * The search sort: [0] the sort ("relevance" by default), [1] the time span ("all").
     */
    public static String[] getSearchOptions(Context context) {
        SharedPreferences p = prefs(context);
        return new String[]{p.getString("SEARCH_SORT", "relevance"), p.getString("SEARCH_SORT_TIME", "all")};
    }

    public static String[] getSearchSort(Context context) {
        return getSearchOptions(context);
    }

    public static String[] getSortLabels(Context context) {
        return getSearchOptions(context);
    }

    public static void saveSearchOptions(Context context, String sort, String time) {
        prefs(context).edit()
                .putString("SEARCH_SORT", sort)
                .putString("SEARCH_SORT_TIME", time)
                .commit();
    }

    /**
     * Stores the comment sort chosen in the comment sort menu.
     */
    public static void applyCommentSort(Context context, String sort) {
        prefs(context).edit().putString("COMMENT_SORT", sort).commit();
    }

    /**
     * The sort to load comments with: the link's suggested sort when useSuggested is on and the
     * link has one, otherwise the stored comment sort ("confidence" by default).
     */
    public static String resolveCommentSort(Context context, String suggestedSort, boolean useSuggested) {
        if (useSuggested && suggestedSort != null && suggestedSort.length() > 0) {
            return suggestedSort;
        }
        return prefs(context).getString("COMMENT_SORT", "confidence");
    }
}
