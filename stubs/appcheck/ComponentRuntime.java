// Stand-in for Firebase App Check (not served here): a local token provider with the members the app calls.
package appcheck;

import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.widget.k4_2;

import app.concurrency.ExecutorsComponentFactory;

import b9.AppInstance;

import components.QualifiedKey;

import init.AppInitializer;

import taskcomponents.TaskSupplierComponent;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import ma.c_2;

import qualifiers.BackgroundQualifier;
import qualifiers.BlockingQualifier;
import qualifiers.LightweightQualifier;
import qualifiers.UiQualifier;

/**
 * Registers the App Check components; components maps a component type to its instance. As the
 * container (k4_2) it answers those components, providers of them and the qualified executors.
 */
public final class ComponentRuntime implements k4_2 {

    public final Map<Class<?>, Object> components = new HashMap<>();
    private final Map<QualifiedKey, Executor> executors = new HashMap<>();
    private final AppCheckProvider provider;
    private boolean prepared;
    private boolean started;

    ComponentRuntime(AppCheckProvider provider) {
        this.provider = provider;
    }

    public void prepare() {
        if (!prepared) {
            components.put(AppCheckProvider.class, provider);
            components.put(AppInstance.class, new AppInstance(AppInitializer.getContext()));
            Handler main = new Handler(Looper.getMainLooper());
            executors.put(new QualifiedKey(UiQualifier.class, Executor.class), main::post);
            executors.put(new QualifiedKey(LightweightQualifier.class, Executor.class), Executors.newSingleThreadExecutor(ComponentRuntime::daemon));
            executors.put(new QualifiedKey(BackgroundQualifier.class, Executor.class), Executors.newCachedThreadPool(ComponentRuntime::daemon));
            executors.put(new QualifiedKey(BlockingQualifier.class, Executor.class), Executors.newCachedThreadPool(ComponentRuntime::daemon));
            prepared = true;
        }
    }

    public void start() {
        if (!prepared) {
            throw new IllegalStateException("prepare() must run before start()");
        }
        if (!started) {
            // The app's task supplier is the config loader, built as the component runtime would.
            components.put(TaskSupplierComponent.class, new ExecutorsComponentFactory(
                    new QualifiedKey(LightweightQualifier.class, Executor.class),
                    new QualifiedKey(BlockingQualifier.class, Executor.class),
                    new QualifiedKey(BackgroundQualifier.class, Executor.class)).create(this));
            started = true;
        }
    }

    @Override
    public Object a(Class<?> type) {
        return components.get(type);
    }

    @Override
    public c_2 e(Class<?> type) {
        return () -> components.get(type);
    }

    @Override
    public Object g(QualifiedKey key) {
        return executors.get(key);
    }

    private static Thread daemon(Runnable work) {
        Thread thread = new Thread(work, "components");
        thread.setDaemon(true);
        return thread;
    }
}
