package app.text;

/**
 * Small string helper used to build the messages of the sheets' ClassCastException.
 */
public final class StringHelper {
    private StringHelper() {
    }

    /**
     * Appends the value and then the suffix to the builder and returns the result, for example
     * "MainActivity@1a2b must implement ...".
     */
    public static String concat(Object value, StringBuilder builder, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
