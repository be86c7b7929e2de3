// Stand-in (not served library): the component interface whose provider the config loader is
// built with; a supplied one is refused (see ConfigTaskLoader).
package app.concurrency;

public interface ProvidedDependency {
}
