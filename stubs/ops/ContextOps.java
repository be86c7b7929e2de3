// Stand-in (not served library): the fold operations of kotlinx.coroutines' ThreadContext, used by
// FilterUtils.kt through CoroutineContext.fold. kotlinx.coroutines is not on the class path, so no
// context element is a ThreadContextElement: counting leaves the count unchanged, and the lookups
// find nothing.
package ops;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class ContextOps {
    private ContextOps() {
    }

    /** (count, element) -> count of thread-context elements seen so far. */
    public static final Function2<Object, CoroutineContext.Element, Object> countElements =
            (count, element) -> count;

    /** (state, element) -> state after updating the thread context of element. */
    public static final Function2<Object, CoroutineContext.Element, Object> updateState =
            (state, element) -> state;

    /** (found, element) -> the single thread-context element, if any. */
    public static final Function2<Object, CoroutineContext.Element, Object> findElement =
            (found, element) -> found;
}
