package search;

import android.content.Context;

import util.NetworkUtils;

/**
 * The stored search sort and time span.
 */
public final class SearchSortPreferences {

    private SearchSortPreferences() {
    }

    /**
     * [0] the sort, [1] the time span.
     */
    public static String[] load(Context context) {
        return NetworkUtils.getSearchOptions(context);
    }

    public static void save(Context context, String sort, String time) {
        NetworkUtils.saveSearchOptions(context, sort, time);
    }
}
