// Stand-in for kotlinx.coroutines (not on the classpath here): a coroutine mutex, as a type only.
package kotlinx.coroutines.sync;

public interface Mutex {
}
