/*
 * Handles three message-screen buttons on MessageActivity by kind. Kind 0 opens
 * SendMessageActivity to reply, kind 1 scrolls one row up and any other kind scrolls one row down.
 * Every branch reads the activity's messageFragment together with its adapter, layoutManager or
 * smoothScroller, so the clicks only act once that fragment and its parts exist. The reply target
 * is chosen from the adapter's items and then, if it has replies, from that message's replies.
 */
package app.actions;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.MessageActivity;
import com.elneren.nfr.activities.SendMessageActivity;
import com.elneren.nfr.apis.reddit.things.Message;

import adapters.AwardMessageAdapter;
import app.network.SessionManager;

import java.util.LinkedList;
import java.util.List;

public final class MessageNavClickListener implements View.OnClickListener {

    public final int kind;
    public final MessageActivity activity;

    public MessageNavClickListener(MessageActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0:
                // Without a fragment or an adapter there are no messages to pick from, so a toast
                // explains and the switch exits early.
                if (activity.messageFragment == null || activity.messageFragment.adapter == null) {
                    Toast.makeText(activity, R.string.cannot_reply_to_message, Toast.LENGTH_LONG).show();
                    break;
                }
                SessionManager sessionManager = SessionManager.getInstance();
                // A logged-out user gets no feedback; the click is simply ignored.
                if (sessionManager.isLoggedIn()) {
                    // reply to the latest message not written by the current user, else to the last one
                    Message message = null;
                    AwardMessageAdapter adapter = activity.messageFragment.adapter;
                    List<Message> messages = adapter.items;
                    if (messages != null && !messages.isEmpty()) {
                        // Scans from the end backwards. For example, with authors [bob, me, me]
                        // and username me, i goes 2, 1, 0 and stops at bob. If every message is
                        // the user's own, the last one is used; a null or empty list leaves
                        // message null and nothing starts.
                        for (int i = messages.size(); --i >= 0; ) {
                            Message m = messages.get(i);
                            if (!m.author.equals(sessionManager.username)) {
                                message = messages.get(i);
                                break;
                            }
                        }
                        if (message == null) {
                            message = messages.get(messages.size() - 1);
                        }
                    }
                    if (message != null) {
                        boolean fetched = false;
                        LinkedList<Message> thread = message.replies;
                        // When the chosen message has replies, the reply is addressed to the last
                        // of them, which is the newest message in that thread.
                        if (thread.size() > 0) {
                            fetched = true;
                        }
                        if (fetched) {
                            message = thread.getLast();
                        }
                        Intent intent = new Intent(activity, SendMessageActivity.class);
                        intent.putExtra("REPLY_TO_MESSAGE", message);
                        activity.startActivity(intent);
                    }
                }
                break;
            case 1:
                if (activity.messageFragment != null && activity.messageFragment.layoutManager != null) {
                    // The target is the row above the first visible one. For example, first
                    // visible 5 scrolls to row 4, while first visible 0 gives -1 and no scroll
                    // happens.
                    int position = activity.messageFragment.layoutManager.findFirstVisibleItemPosition() - 1;
                    if (position != -1) {
                        // The target is stored in smoothScroller before it is passed to M0().
                        activity.messageFragment.smoothScroller.targetRow = position;
                        activity.messageFragment.layoutManager.startSmoothScroll(activity.messageFragment.smoothScroller);
                    }
                }
                break;
            default:
                if (activity.messageFragment != null && activity.messageFragment.layoutManager != null) {
                    // The target is the row below the first visible one; for example, first
                    // visible 5 scrolls to row 6.
                    int position = activity.messageFragment.layoutManager.findFirstVisibleItemPosition() + 1;
                    if (position != -1) {
                        activity.messageFragment.smoothScroller.targetRow = position;
                        activity.messageFragment.layoutManager.startSmoothScroll(activity.messageFragment.smoothScroller);
                    }
                }
                break;
        }
    }
}
