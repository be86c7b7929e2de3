// Stand-in for kotlinx.coroutines (not on the classpath here): the mutex implementation, as a type only.
package kotlinx.coroutines.sync;

public class MutexImpl implements Mutex {
}
