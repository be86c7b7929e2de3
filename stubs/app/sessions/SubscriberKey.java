// Stand-in for Firebase Sessions (not served here): the name a session subscriber registers under.
package app.sessions;

public enum SubscriberKey {
    CRASHLYTICS, PERFORMANCE, MATT_SAYS_HI
}
