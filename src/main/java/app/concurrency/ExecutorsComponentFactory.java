/*
 * Creates a ConfigTaskLoader from a component container. It passes the container's AppInstance,
 * its ProvidedDependency entry and three Executors looked up with the keys given to the
 * constructor.
 */
package app.concurrency;

import androidx.appcompat.widget.k4_2;

import b9.AppInstance;
import components.InstanceFactory;
import components.QualifiedKey;
import app.tasks.ConfigTaskLoader;

import java.util.concurrent.Executor;

public final class ExecutorsComponentFactory implements InstanceFactory {

    public final QualifiedKey executorProvider1;
    public final QualifiedKey executorProvider2;
    public final QualifiedKey executorProvider3;

    public ExecutorsComponentFactory(
            QualifiedKey executorProvider1,
            QualifiedKey executorProvider2,
            QualifiedKey executorProvider3) {
        this.executorProvider1 = executorProvider1;
        this.executorProvider2 = executorProvider2;
        this.executorProvider3 = executorProvider3;
    }

    @Override
    public final Object create(k4_2 componentContainer) {
        // Argument order matters: the first, second and third keys feed the loader's three
        // executor parameters in that order, and each lookup result is cast to Executor.
        return new ConfigTaskLoader(
                (AppInstance) componentContainer.a(AppInstance.class),
                componentContainer.e(ProvidedDependency.class),
                (Executor) componentContainer.g(this.executorProvider1),
                (Executor) componentContainer.g(this.executorProvider2),
                (Executor) componentContainer.g(this.executorProvider3)
        );
    }
}
