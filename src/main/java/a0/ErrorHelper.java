package a0;

/**
 * Builds error messages, e.g. the markdown dialogs' ClassCastException text.
 */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    /**
     * Appends the value and then the suffix to the builder and returns the result.
     */
    public static String describe(Object value, StringBuilder builder, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }
}
