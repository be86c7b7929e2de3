// Stand-in (origin not known; the small injector's scope type that ServiceModule extends).
package scope;

public interface Scope2 {
}
