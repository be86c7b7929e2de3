package helpers;

/**
 * String building for the list screens' error messages (the same builder as
 * app.text.StringHelper).
 */
public final class StringHelper {

    private StringHelper() {
    }

    /** value + suffix, e.g. "MainActivity@1a2b must implement ...". */
    public static String withSuffix(Object value, StringBuilder builder, String suffix) {
        return app.text.StringHelper.concat(value, builder, suffix);
    }

    /** The three parts joined in order. */
    public static String concat(String first, String second, String third) {
        return first + second + third;
    }
}
