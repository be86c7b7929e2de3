package util;

import com.elneren.nfr.apis.reddit.things.Subreddit;

import java.util.Comparator;

/**
 * Orders subreddits by display name, ignoring case: A-Z when ascending, Z-A otherwise.
 */
public final class SubredditNameComparator implements Comparator<Object> {

    public final boolean ascending;

    public SubredditNameComparator(boolean ascending) {
        this.ascending = ascending;
    }

    @Override
    public int compare(Object first, Object second) {
        int order = ((Subreddit) first).displayName.compareToIgnoreCase(((Subreddit) second).displayName);
        return ascending ? order : -order;
    }
}
