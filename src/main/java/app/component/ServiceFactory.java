/*
 * Builds an AppCheckProvider from a container. The constructor stores four QualifiedKey values.
 * create looks up the CoreApp instance, the ProvidedService entry and one executor per stored key,
 * in that order. It casts the first three executors to Executor and the last to
 * ScheduledExecutorService.
 */
package app.component;

import androidx.appcompat.widget.k4_2;

import appcheck.AppCheckProvider;
import app.core.CoreApp;
import components.InstanceFactory;
import components.QualifiedKey;
import app.services.ProvidedService;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

public final class ServiceFactory implements InstanceFactory {

  /**
   * Each key selects which object create fetches from the container; a key whose object has the
   * wrong type makes that cast throw ClassCastException.
   */
  public final QualifiedKey backgroundExecutor;
  public final QualifiedKey ioExecutor;
  public final QualifiedKey lightExecutor;
  public final QualifiedKey scheduledExecutor;

  public ServiceFactory(QualifiedKey backgroundExecutor, QualifiedKey ioExecutor, QualifiedKey lightExecutor,
      QualifiedKey scheduledExecutor) {
    this.backgroundExecutor = backgroundExecutor;
    this.ioExecutor = ioExecutor;
    this.lightExecutor = lightExecutor;
    this.scheduledExecutor = scheduledExecutor;
  }

  @Override
  public final Object create(k4_2 container) {
    return new AppCheckProvider((CoreApp) container.a(CoreApp.class),
        container.e(ProvidedService.class), (Executor) container.g(this.backgroundExecutor),
        (Executor) container.g(this.ioExecutor), (Executor) container.g(this.lightExecutor),
        (ScheduledExecutorService) container.g(this.scheduledExecutor));
  }
}
