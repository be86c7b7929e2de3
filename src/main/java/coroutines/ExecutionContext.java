package coroutines;

import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine context (kotlin.coroutines.CoroutineContext), as the thread-context helpers in
 * FilterUtils fold over it.
 */
public interface ExecutionContext extends CoroutineContext {
}
