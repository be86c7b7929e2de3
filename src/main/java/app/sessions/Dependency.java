/*
 * Pairs a coroutine mutex with an optional Subscriber and gives the pair value semantics: two
 * instances are equal when both fields are equal, and hashing and printing follow the same two
 * fields.
 */
package app.sessions;

import collections.Checks;

import subscription.Subscriber;

public final class Dependency {

    public final kotlinx.coroutines.sync.Mutex mutex;
    /**
     * Mutable yet part of equals and hashCode, so changing it while the object is a hash set
     * member or map key makes it unfindable there.
     */
    public Subscriber subscriber;

    public Dependency(kotlinx.coroutines.sync.MutexImpl mutex) {
        this.mutex = mutex;
        this.subscriber = null;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (other instanceof Dependency) {
            Dependency that = (Dependency)other;
            if (!Checks.areEqual(this.mutex, that.mutex)) {
                return false;
            } else if (!Checks.areEqual(this.subscriber, that.subscriber)) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    @Override
    public final int hashCode() {
        int result = this.mutex.hashCode();
        result = result * 31 + (this.subscriber == null ? 0 : this.subscriber.hashCode());
        return result;
    }


    @Override
    public final String toString() {
        return "Dependency(mutex=" + this.mutex + ", subscriber=" + this.subscriber + ")";
    }

}
