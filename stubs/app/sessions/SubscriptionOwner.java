// Stand-in for Firebase Sessions (not served here): the registry of session subscribers. Nothing
// registers here, so the collected map is always empty.
package app.sessions;

import java.util.Collections;

public final class SubscriptionOwner {
    public Object collectSubscribers(SubscriptionContinuation continuation) {
        return Collections.emptyMap();
    }
}
