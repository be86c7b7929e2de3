package text;

/**
 * Builds a message from its parts, as a string template does.
 */
public final class Messages {

    private Messages() {
    }

    public static String concat(Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part);
        }
        return sb.toString();
    }
}
