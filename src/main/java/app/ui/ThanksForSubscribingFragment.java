package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

/**
 * Sheet shown after subscribing, offering a review button and a close button.
 */
public class ThanksForSubscribingFragment extends SheetDialogFragment {
    public View rootView;
    public ThanksForSubscribingCallbacks callbacks;

    /**
     * Required empty public constructor
     */
    public ThanksForSubscribingFragment() {
    }


    @Override
    public final void B(Context context) {
        super.B(context);
        try {
            // The host context must implement ThanksForSubscribingCallbacks, or attaching fails
            // with ClassCastException.
            callbacks = (ThanksForSubscribingCallbacks) context;
        }
        catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ThanksForSubscribingFragment.Callbacks");
        }
    }

    @Override
    public final void C(Bundle b) {
        super.C(b);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_thanks_for_subscribing, container, false);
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
        // Buttons are only wired when g() is non-null; otherwise they have no click listener.
        if (g() != null) {

            // main actions
            MaterialButton rateButton = rootView.findViewById(R.id.btn_review);
            MaterialButton closeButton = rootView.findViewById(R.id.btn_close);

            // 0 selects the review branch of ThanksButtonListener; 1 falls into its default
            // branch, which finishes the host activity.
            rateButton.setOnClickListener(new ThanksButtonListener(this, 0));
            closeButton.setOnClickListener(new ThanksButtonListener(this, 1));
        }
    }
}
