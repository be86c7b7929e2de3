// Stand-in (not served library): kotlinx.coroutines.internal.ThreadState, the saved values of the
// thread-context elements of a coroutine context (b = the elements).
package kotlinx.coroutines.internal;

import kotlin.coroutines.CoroutineContext;

public final class ThreadState {
    public final CoroutineContext context;
    public final Object[] a;
    public final Object[] b;

    public ThreadState(CoroutineContext context, int n) {
        this.context = context;
        this.a = new Object[n];
        this.b = new Object[n];
    }
}
