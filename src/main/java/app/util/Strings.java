package app.util;

/**
 * Builds the list screens' attach-failure messages (the same builder as app.text.StringHelper).
 */
public final class Strings {

    private Strings() {
    }

    /** value + suffix, e.g. "MainActivity@1a2b must implement ...". */
    public static String concat(Object value, StringBuilder builder, String suffix) {
        return app.text.StringHelper.concat(value, builder, suffix);
    }
}
