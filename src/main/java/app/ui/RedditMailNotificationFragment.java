package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.network.SessionManager;
import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;
import holders.AccessibilityDialogHolder;

/**
 * Sheet telling the user that an account has Reddit mail; the USERNAME argument names that
 * account.
 */
public class RedditMailNotificationFragment extends SheetDialogFragment {
    public String username;
    public ActionCallback callbacks;
    public View rootView;

    /**
     * Required empty public constructor
     */
    public RedditMailNotificationFragment() {}

    @Override
    public final void B(Context context) {
        super.B(context);
        try {
            callbacks = (ActionCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RedditMailNotificationFragment.Callbacks");
        }
    }

    @Override
    public final void C(Bundle b) {
        super.C(b);
        if (A != null && A.containsKey("USERNAME")) {
            // USERNAME is optional here, but z stops early when it is missing.
            username = A.getString("USERNAME");
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_reddit_mail_notification, container, false);
    }

    @Override
    public final void I() {
        Y = true;
    }

    @Override
    public final void M() {
        super.M();
    }

    @Override
    public final void N() {
        super.N();
    }

    @Override
    public final void O(View view, Bundle b) {
        rootView = view;
    }

    @Override
    public final void z(Bundle b) {
        Y = true;
        if (g() != null) {
            // With no logged-in session or no USERNAME, i0 is called and setup returns before any
            // view is touched.
            if (!SessionManager.getInstance().isLoggedIn() || username == null) {
                i0();
                return;
            }
            // main actions
            MaterialButton actionButton = rootView.findViewById(R.id.btn_action);
            TextView message = rootView.findViewById(R.id.textview);
            // When the mail belongs to a different account than the session's, the message names
            // that account and the button reads "okay".
            if (SessionManager.getInstance().username.equals(username)) {
                message.setText(R.string.you_have_reddit_mail_message);
            } else {
                message.setText(r(R.string.your_other_account_has_reddit_mail_message, username));
                actionButton.setText(R.string.okay);
            }
            actionButton.setOnClickListener(new AccessibilityDialogHolder(17, this));
        }
    }
}
