/*
 * onMessageSelected forwards to openMessage, so implementers supply openMessage alone.
 */
package callbacks;

import com.elneren.nfr.apis.reddit.things.Message;

/**
 * A message row was tapped.
 */
public interface MessageCallbacks {

    void openMessage(Message message);

    default void onMessageSelected(Message message) {
        openMessage(message);
    }
}
