package platform;

import random.RandomBase;
import random.ThreadRandom;

/**
 * The platform-specific parts of the collection/random helpers: the default random source is a
 * per-thread java.util.Random; suppressed exceptions go through Throwable.addSuppressed.
 */
public class Platforms {

    public static final Platforms current = new Platforms();

    public RandomBase defaultRandom() {
        return new ThreadRandom();
    }

    /** Records exception as suppressed by cause. */
    public void addSuppressed(Throwable cause, Throwable exception) {
        cause.addSuppressed(exception);
    }
}
