package storage;

import java.util.Random;

/**
 * A per-thread value, created on first use in each thread according to kind
 * (5: a new java.util.Random).
 */
public final class LocalStorage extends ThreadLocal<Object> {

    public final int kind;

    public LocalStorage(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        switch (kind) {
            case 5:
                return new Random();
            default:
                return null;
        }
    }
}
