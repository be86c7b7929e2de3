package strings;

import com.google.common.base.Strings;

/**
 * Message formatting of the index checks in FilterUtils: each %s takes the next argument, and
 * extra arguments are appended in brackets (Guava's lenient format).
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    public static String format(String template, Object... args) {
        return Strings.lenientFormat(template, args);
    }
}
