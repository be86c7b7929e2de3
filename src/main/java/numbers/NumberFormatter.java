package numbers;

/**
 * The count formatter (app.util.NumberFormatter) under the name this package's callers import.
 */
public final class NumberFormatter {

    private NumberFormatter() {
    }

    public static String format(int value) {
        return app.util.NumberFormatter.format(value);
    }
}
