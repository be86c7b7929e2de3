/*
 * Carries a coroutine's position and locals across suspension points: on resumption it stores the
 * resumed value and calls the owner's collectSubscribers again with itself, so that method can
 * continue from the saved state and fields instead of starting over.
 */
package app.sessions;

import java.util.Iterator;
import java.util.Map;

import kotlin.coroutines.Continuation;

import kotlin.coroutines.jvm.internal.ContinuationImpl;

// Suspension state of SubscriptionOwner.collectSubscribers.
public final class SubscriptionContinuation extends ContinuationImpl {

    /**
     * Value the coroutine was resumed with, saved before collectSubscribers runs again.
     */
    public Object result;
    public int state;
    public final SubscriptionOwner owner;

    public Object current;
    public Map cache;
    public SubscriberKey node;

    public kotlinx.coroutines.sync.Mutex lockedMutex;


    public Map pending;

    public Iterator iterator;

    public SubscriptionContinuation(SubscriptionOwner owner, Continuation completion) {
        super(completion);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the call as a resumption rather than a fresh call.
        this.state |= Integer.MIN_VALUE;
        return this.owner.collectSubscribers(this);
    }
}
