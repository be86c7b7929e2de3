package a0;

/**
 * Builds error messages, e.g. the markdown dialogs' ClassCastException text.
 */
public final class ErrorHelper {
    private ErrorHelper() {
    }

    /**
     * Refuses a value that was supplied where none is supported.
     */
    public static void reject(Object value) {
        throw new IllegalArgumentException("a supplied " + value.getClass().getName() + " is not supported");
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
