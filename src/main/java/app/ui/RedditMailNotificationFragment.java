/*
 * A bottom sheet that tells the user there is Reddit mail, either for the current account or for
 * another account given in the USERNAME argument. onAttach requires the host to implement
 * ActionCallback, and onCreate reads the username. onActivityCreated closes the sheet when there
 * is no session or no username. Otherwise it picks the message by comparing the session username
 * with the argument, and passes the action button's click to AccessibilityDialogHolder.
 */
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
import base.AccessibilityDialogHolder;

public class RedditMailNotificationFragment extends SheetDialogFragment {
    /**
     * Null when the arguments lack USERNAME, which makes onActivityCreated dismiss the sheet.
     */
    public String username;
    /**
     * Set in onAttach; a host that does not implement ActionCallback fails there with a
     * ClassCastException.
     */
    public ActionCallback callbacks;
    public View rootView;

    /**
     * Required empty public constructor
     */
    public RedditMailNotificationFragment() {}

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (ActionCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RedditMailNotificationFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null && getArguments().containsKey("USERNAME")) {
            username = getArguments().getString("USERNAME");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_reddit_mail_notification, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle b) {
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);
        if (getActivity() != null) {
            // With no logged-in session or no USERNAME, dismiss is called and setup returns before any
            // view is touched.
            if (!SessionManager.getInstance().isLoggedIn() || username == null) {
                dismiss();
                return;
            }
            // main actions
            MaterialButton actionButton = rootView.findViewById(R.id.btn_action);
            TextView message = rootView.findViewById(R.id.textview);
            // The message for the current account is used when the two names match. For any other
            // account its name goes into the message and the button is relabelled okay.
            if (SessionManager.getInstance().username.equals(username)) {
                message.setText(R.string.you_have_reddit_mail_message);
            } else {
                message.setText(getString(R.string.your_other_account_has_reddit_mail_message, username));
                actionButton.setText(R.string.okay);
            }
            // The click is passed to AccessibilityDialogHolder, which is built with this fragment.
            actionButton.setOnClickListener(new AccessibilityDialogHolder(17, this));
        }
    }
}
