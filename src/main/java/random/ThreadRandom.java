/*
 * Returns the value in its LocalStorage cast to Random; any other stored type makes the cast
 * throw.
 */
package random;

import java.util.Random;

import storage.LocalStorage;

public final class ThreadRandom extends RandomProvider {
    public final LocalStorage storage = new LocalStorage(5);

    @Override
    public final Random getRandom() {
        Object value = storage.get();
        return (Random) value;
    }
}
