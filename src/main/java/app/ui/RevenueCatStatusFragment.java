/*
 * A bottom sheet that shows subscription status after a login change. newInstance packs the
 * subscribed and logged-in flags into arguments, onCreate reads them back, and onAttach requires
 * the host to implement RevenueCatStatusCallbacks. onActivityCreated picks the title, message and
 * buttons from the two flags, and wires each button to RevenueCatButtonListener with an action
 * code. When the user is both subscribed and logged in, no branch matches, so the views keep their
 * layout defaults and no listener is set.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

public class RevenueCatStatusFragment extends SheetDialogFragment {
    /**
     * Set in onAttach; a host that does not implement RevenueCatStatusCallbacks fails there with a
     * ClassCastException.
     */
    public RevenueCatStatusCallbacks callbacks;
    public View rootView;
    /**
     * Both flags default to false when the arguments are missing, which selects the unsubscribed
     * and logged-out branch.
     */
    public boolean isSubscribed;
    public boolean isLoggedIn;

    /**
     * Required empty public constructor
     */
    public RevenueCatStatusFragment() {}


    public static RevenueCatStatusFragment newInstance(boolean isSubscribed, boolean isLoggedIn) {
        RevenueCatStatusFragment f = new RevenueCatStatusFragment();
        Bundle args = new Bundle();
        args.putBoolean("IS_SUBSCRIBED", isSubscribed);
        args.putBoolean("IS_LOGGED_IN", isLoggedIn);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (RevenueCatStatusCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement RevenueCatStatusFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        // Both keys must be present, otherwise neither flag is read and both stay false.
        if (getArguments() != null && getArguments().containsKey("IS_SUBSCRIBED") && getArguments().containsKey("IS_LOGGED_IN")) {
            isSubscribed = getArguments().getBoolean("IS_SUBSCRIBED");
            isLoggedIn = getArguments().getBoolean("IS_LOGGED_IN");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_revenuecat_status, container, false);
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
            TextView title = rootView.findViewById(R.id.textview_title);
            TextView message = rootView.findViewById(R.id.textview_message);
            MaterialButton infoButton = rootView.findViewById(R.id.btn_info);
            MaterialButton actionButton = rootView.findViewById(R.id.btn_action);
            // User is subscribed and just logged out
            if (isSubscribed && !isLoggedIn) {
                title.setText(R.string.revenuecat_subscribed_logged_out_title);
                message.setText(R.string.revenuecat_subscribed_logged_out_message);
                infoButton.setVisibility(View.GONE);
                actionButton.setText(R.string.revenuecat_subscribed_logged_out_button);
                // Code 0 makes the listener request customer info and then dismiss the sheet.
                actionButton.setOnClickListener(new RevenueCatButtonListener(this, 0));
                // User is unsubscribed and just logged in
            } else if (!isSubscribed && isLoggedIn) {
                title.setText(R.string.revenuecat_unsubscribed_logged_in_title);
                message.setText(R.string.revenuecat_unsubscribed_logged_in_message);
                infoButton.setVisibility(View.GONE);
                actionButton.setText(R.string.revenuecat_unsubscribed_logged_in_button);
                // Code 1 makes the listener call b0 on the host and then dismiss the sheet.
                actionButton.setOnClickListener(new RevenueCatButtonListener(this, 1));
                // User is unsubscribed and not logged in
            } else if (!isSubscribed) {
                title.setText(R.string.revenuecat_unsubscribed_logged_out_title);
                message.setText(R.string.revenuecat_unsubscribed_logged_out_message);
                infoButton.setVisibility(View.VISIBLE);
                // Code 2 opens the announcement dialog and leaves this sheet open.
                infoButton.setOnClickListener(new RevenueCatButtonListener(this, 2));
                actionButton.setText(R.string.revenuecat_unsubscribed_logged_out_button);
                // Code 3 falls into the listener's default branch, which calls b0 and dismisses.
                actionButton.setOnClickListener(new RevenueCatButtonListener(this, 3));
            }
        }
    }
}
