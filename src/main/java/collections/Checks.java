package collections;

/**
 * The null and equality checks the Kotlin compiler inserts (kotlin.jvm.internal.Intrinsics), under
 * the names the app's code uses.
 */
public final class Checks {

    private Checks() {
    }

    /** Throws a NullPointerException when value is null. */
    public static void checkNotNull(Object value) {
        if (value == null) {
            throw new NullPointerException();
        }
    }

    /** Throws a NullPointerException with message when value is null. */
    public static void checkNotNull(Object value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }

    /** Checks a non-null parameter; name is the parameter's name. */
    public static void checkParameter(Object value, String name) {
        if (value == null) {
            throw new NullPointerException("Parameter specified as non-null is null: " + name);
        }
    }

    /** Checks a non-null expression value; expression is its source text. */
    public static void checkValue(Object value, String expression) {
        if (value == null) {
            throw new NullPointerException(expression + " must not be null");
        }
    }
}
