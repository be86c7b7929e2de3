/*
 * Decodes HTML character references in one left-to-right pass: unescape finds each '&', asks
 * decode to resolve the name up to the next ';', and copies anything it cannot resolve unchanged.
 * parse, format and toHtml return exactly what unescape returns.
 */
package app.text;

/**
 * The API escapes text fields as HTML ("&amp;", "&lt;", "&gt;", numeric entities); these turn
 * them back into plain text, leaving everything else (markdown, line breaks) as it is. A null
 * text gives null.
 */
public final class HtmlText {

    private HtmlText() {
    }

    public static String unescape(String text) {
        if (text == null || text.indexOf('&') < 0) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            int end = c == '&' ? text.indexOf(';', i) : -1;
            // A candidate needs a non-empty name and its ';' within 10 characters of the '&'. In
            // "a & b;" the name is " b", which decode rejects, so the '&' is copied.
            if (end > i + 1 && end - i <= 10) {
                String entity = text.substring(i + 1, end);
                String decoded = decode(entity);
                if (decoded != null) {
                    out.append(decoded);
                    // Scanning resumes after the ';', so each reference is decoded once:
                    // "&amp;lt;" yields "&lt;", not "<".
                    i = end + 1;
                    continue;
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }

    private static String decode(String entity) {
        switch (entity) {
            case "amp":
                return "&";
            case "lt":
                return "<";
            case "gt":
                return ">";
            case "quot":
                return "\"";
            case "apos":
                return "'";
            case "nbsp":
                return "\u00a0";
            default:
                break;
        }
        if (entity.length() > 1 && entity.charAt(0) == '#') {
            try {
                int codePoint = entity.charAt(1) == 'x' || entity.charAt(1) == 'X'
                        ? Integer.parseInt(entity.substring(2), 16)
                        : Integer.parseInt(entity.substring(1));
                return new String(Character.toChars(codePoint));
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
        return null;
    }

    public static String parse(String text) {
        return unescape(text);
    }

    public static String format(String text) {
        return unescape(text);
    }

    public static String toHtml(String text) {
        return unescape(text);
    }
}
