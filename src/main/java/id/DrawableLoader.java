package id;

import collections.Checks;

/**
 * The equality check the Kotlin compiler inserts (Intrinsics.areEqual), under the name the
 * sign-in options and the markdown span factory use.
 */
public final class DrawableLoader {

    private DrawableLoader() {
    }

    /** Null-safe equals. */
    public static boolean areEqual(Object first, Object second) {
        return Checks.areEqual(first, second);
    }
}
