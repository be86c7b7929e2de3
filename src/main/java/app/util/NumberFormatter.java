package app.util;

import java.text.DecimalFormat;
import java.util.TreeMap;

/**
 * Formats counts (scores, members) for display.
 */
public final class NumberFormatter {
    /** Thresholds and their short suffixes: 1000 k, 1000000 M, 1000000000 B. */
    public static final TreeMap<Long, String> suffixes = new TreeMap<>();

    static {
        suffixes.put(1_000L, "k");
        suffixes.put(1_000_000L, "M");
        suffixes.put(1_000_000_000L, "B");
    }

    private NumberFormatter() {
    }

    /**
     * Counts above 999 get grouping separators, e.g. 12345 becomes "12,345"; smaller ones are
     * shown as they are.
     */
    public static String format(int value) {
        if (value > 999) {
            return new DecimalFormat("#,##0").format(value);
        }
        return String.valueOf(value);
    }
}
