package a0;

/**
 * Starts a string build: start(s) is new StringBuilder(s).
 */
public final class TextFormat {

    private TextFormat() {
    }

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
