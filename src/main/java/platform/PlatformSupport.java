package platform;

/**
 * Access to the platform-specific helpers (the same object as Platforms.current).
 */
public final class PlatformSupport {

    public static final Platforms implementation = Platforms.current;

    private PlatformSupport() {
    }
}
