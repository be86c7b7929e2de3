package app.inject;

import scope.Scope2;

/**
 * An interface that extends {@link Scope2}.
 */

public interface ServiceModule extends Scope2 {

}
