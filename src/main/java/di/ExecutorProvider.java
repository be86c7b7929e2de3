/*
 * Builds ExecutorDispatcher instances from a container, one provider per executor qualifier. Each
 * of the four shared constants carries a kind that picks the background, blocking, lightweight or
 * UI Executor. create hands the container to createDispatcher. That method forms a QualifiedKey
 * from the qualifier class and Executor, passes it to the container's g method, checks and casts
 * the result, and wraps it in a dispatcher.
 */
package di;

import androidx.appcompat.widget.k4_2;

import collections.Checks;

import components.InstanceFactory;
import components.QualifiedKey;

import id.ExecutorDispatcher;

import java.util.concurrent.Executor;

import qualifiers.BackgroundQualifier;
import qualifiers.BlockingQualifier;
import qualifiers.LightweightQualifier;
import qualifiers.UiQualifier;

public final class ExecutorProvider implements InstanceFactory {
    public static final ExecutorProvider BACKGROUND = new ExecutorProvider(0);
    public static final ExecutorProvider BLOCKING = new ExecutorProvider(1);
    public static final ExecutorProvider LIGHTWEIGHT = new ExecutorProvider(2);
    public static final ExecutorProvider UI = new ExecutorProvider(3);
    // Selects which qualified executor gets wrapped in a dispatcher
    public final int kind;

    public ExecutorProvider(int kind) {
        this.kind = kind;
    }

    public final ExecutorDispatcher createDispatcher(k4_2 container) {
        switch (kind) {
            case 0: {
                Object service = container.g(new QualifiedKey(BackgroundQualifier.class, Executor.class));
                // The result passes through Checks.checkValue before it is cast to Executor and
                // wrapped. The other branches differ only in the qualifier class.
                Checks.checkValue(service, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor = (Executor) service;
                return new ExecutorDispatcher(executor);
            }
            case 1: {
                Object service = container.g(new QualifiedKey(BlockingQualifier.class, Executor.class));
                Checks.checkValue(service, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor = (Executor) service;
                return new ExecutorDispatcher(executor);
            }
            case 2: {
                Object service = container.g(new QualifiedKey(LightweightQualifier.class, Executor.class));
                Checks.checkValue(service, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor = (Executor) service;
                return new ExecutorDispatcher(executor);
            }
            default: {
                Object service = container.g(new QualifiedKey(UiQualifier.class, Executor.class));
                Checks.checkValue(service, "c.get(Qualified.qualifie\u2026a, Executor::class.java))");
                Executor executor = (Executor) service;
                return new ExecutorDispatcher(executor);
            }
        }
    }

    @Override
    public final Object create(k4_2 container) {
        // Every branch makes the same call; the executor is chosen inside createDispatcher from
        // the same kind field.
        switch (kind) {
            case 0: return createDispatcher(container);
            case 1: return createDispatcher(container);
            case 2: return createDispatcher(container);
            default: return createDispatcher(container);
        }
    }
}
