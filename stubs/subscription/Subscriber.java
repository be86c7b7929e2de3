// Stand-in for Firebase Sessions (not served here): a session subscriber.
package subscription;

public interface Subscriber {
}
