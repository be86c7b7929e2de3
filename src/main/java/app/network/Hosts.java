package app.network;

/**
 * Where the outside hosts that the app calls are reached. By default each address is used as the
 * code gives it. The setting {@code nfr.hosts} (a base address such as http://127.0.0.1:8080)
 * sends every call to that base instead, with the original host name as the first path segment:
 * https://oauth.reddit.com/api/v1/me becomes http://127.0.0.1:8080/oauth.reddit.com/api/v1/me.
 */
public final class Hosts {

    public static final String SETTING = "nfr.hosts";

    private Hosts() {
    }

    public static String map(String url) {
        String base = System.getProperty(SETTING);
        if (base == null || base.isEmpty() || url == null || url.startsWith(base)) {
            return url;
        }
        int scheme = url.indexOf("://");
        if (scheme < 0 || !url.startsWith("http")) {
            return url;
        }
        return base + "/" + url.substring(scheme + 3);
    }
}
