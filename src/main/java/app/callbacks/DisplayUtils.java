package app.callbacks;

import android.content.res.Resources;
import android.graphics.Color;
import android.view.animation.Interpolator;

import com.elneren.nfr.apis.reddit.things.Subreddit;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Static helpers for showing values: pixel sizes, elapsed times, karma, rate-limit waits, link
 * colours, and the built-in feeds.
 */
public final class DisplayUtils {

    /** Shared fast-out-slow-in interpolator, loaded on first use by the drag-dismiss layout. */
    public static Interpolator fastOutSlowIn;

    private static final long MINUTE = 60;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;
    private static final long MONTH = 30 * DAY;
    private static final long YEAR = 365 * DAY;

    private DisplayUtils() {
    }

    /** dp to pixels with the screen density, rounded. */
    public static int dpToPx(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Time since createdUtc (seconds since the epoch) as {value, unit}. Abbreviated units are
     * "s", "m", "h", "d", "mo", "y" ("5" + "h"); full units carry a leading space and the plural
     * ("5" + " hours"). Callers join the two parts with no separator.
     */
    public static String[] timeAgo(double createdUtc, boolean abbreviated) {
        long seconds = Math.max(0L, System.currentTimeMillis() / 1000L - (long) createdUtc);
        long value;
        String shortUnit;
        String longUnit;
        if (seconds < MINUTE) {
            value = seconds;
            shortUnit = "s";
            longUnit = "second";
        } else if (seconds < HOUR) {
            value = seconds / MINUTE;
            shortUnit = "m";
            longUnit = "minute";
        } else if (seconds < DAY) {
            value = seconds / HOUR;
            shortUnit = "h";
            longUnit = "hour";
        } else if (seconds < MONTH) {
            value = seconds / DAY;
            shortUnit = "d";
            longUnit = "day";
        } else if (seconds < YEAR) {
            value = seconds / MONTH;
            shortUnit = "mo";
            longUnit = "month";
        } else {
            value = seconds / YEAR;
            shortUnit = "y";
            longUnit = "year";
        }
        String unit = abbreviated ? shortUnit : " " + longUnit + (value == 1 ? "" : "s");
        return new String[]{String.valueOf(value), unit};
    }

    public static String[] formatTimestamp(double createdUtc, boolean abbreviated) {
        return timeAgo(createdUtc, abbreviated);
    }

    public static String[] splitTimeAgo(double createdUtc, boolean abbreviated) {
        return timeAgo(createdUtc, abbreviated);
    }

    public static String[] formatTimeAgo(double createdUtc, boolean abbreviated) {
        return timeAgo(createdUtc, abbreviated);
    }

    public static String[] getTimeAgo(double createdUtc, boolean abbreviated) {
        return timeAgo(createdUtc, abbreviated);
    }

    /** Account age, as {value, unit} like timeAgo. */
    public static String[] splitAge(double createdUtc, boolean abbreviated) {
        return timeAgo(createdUtc, abbreviated);
    }

    /** A rate-limit wait in seconds as words: "40 seconds", "1 minute", "9 minutes". */
    public static String formatSeconds(double seconds) {
        long total = (long) Math.ceil(seconds);
        if (total < MINUTE) {
            return total + (total == 1 ? " second" : " seconds");
        }
        long minutes = (total + MINUTE - 1) / MINUTE;
        return minutes + (minutes == 1 ? " minute" : " minutes");
    }

    public static String formatDouble(double seconds) {
        return formatSeconds(seconds);
    }

    public static String formatDuration(double seconds) {
        return formatSeconds(seconds);
    }

    /** A karma count with grouping separators: "12345" becomes "12,345". */
    public static String formatKarma(String karma) {
        try {
            return NumberFormat.getIntegerInstance(Locale.getDefault()).format(Long.parseLong(karma.trim()));
        } catch (NumberFormatException | NullPointerException e) {
            return karma;
        }
    }

    /**
     * A colour that stands out from color: light colours are darkened and dark ones lightened,
     * more strongly for a larger factor (1 leaves the colour as it is).
     */
    public static int adjustContrast(int color, float factor) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        if (hsv[2] > 0.5f) {
            hsv[2] = hsv[2] / factor;
        } else {
            hsv[2] = 1f - (1f - hsv[2]) / factor;
        }
        return Color.HSVToColor(Color.alpha(color), hsv);
    }

    /** The built-in feeds shown before the subscriptions: frontpage, popular, all, friends. */
    public static ArrayList<Subreddit> getPinnedSubreddits() {
        ArrayList<Subreddit> feeds = new ArrayList<>();
        feeds.add(new Subreddit("frontpage", "frontpage"));
        feeds.add(new Subreddit("popular", "popular"));
        feeds.add(new Subreddit("all", "all"));
        feeds.add(new Subreddit("friends", "friends"));
        return feeds;
    }

    /** The four built-in feeds that lead the subscription sort list. */
    public static ArrayList<Subreddit> getLeadingItems() {
        return getPinnedSubreddits();
    }
}
