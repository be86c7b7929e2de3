/*
 * A bottom sheet thanking the user for subscribing, with review and close buttons. onAttach
 * requires the host to implement ThanksForSubscribingCallbacks, and ThanksButtonListener later
 * casts that host to SubscriptionActivity. onActivityCreated wires both buttons to
 * ThanksButtonListener, using code 0 for review and code 1 for close. It reads no arguments.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

public class ThanksForSubscribingFragment extends SheetDialogFragment {
    public View rootView;
    /**
     * Set in onAttach; a host that does not implement ThanksForSubscribingCallbacks fails there
     * with a ClassCastException.
     */
    public ThanksForSubscribingCallbacks callbacks;

    /**
     * Required empty public constructor
     */
    public ThanksForSubscribingFragment() {
    }


    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (ThanksForSubscribingCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ThanksForSubscribingFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_thanks_for_subscribing, container, false);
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
        // The buttons are wired only while an activity is attached.
        if (getActivity() != null) {

            // main actions
            MaterialButton rateButton = rootView.findViewById(R.id.btn_review);
            MaterialButton closeButton = rootView.findViewById(R.id.btn_close);

            rateButton.setOnClickListener(new ThanksButtonListener(this, 0));
            // Code 1 takes the listener's default branch, which finishes the host and dismisses.
            closeButton.setOnClickListener(new ThanksButtonListener(this, 1));
        }
    }
}
