/*
 * Dialog fragment that inflates the exit-activity layout and wires its exit button. The host
 * context must implement ExitActivityCallbacks, or attaching throws a ClassCastException. The view
 * saved in onViewCreated is read in onActivityCreated, which hands clicks on the button to an
 * AccessibilityDialogHolder built with code 16 and this fragment.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import base.AccessibilityDialogHolder;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

public class ExitActivityFragment extends m7.f_2 {

    public ExitActivityCallbacks callbacks;
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (ExitActivityCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ExitActivityFragment.Callbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_activity, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This is stored because onActivityCreated, which runs after view creation, finds the exit
        // button through it.
        rootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Without an attached activity, the button is left without a listener.
        if (null != getActivity()) {
            final MaterialButton exitButton = rootView.findViewById(R.id.btn_exit);

            exitButton.setOnClickListener(new AccessibilityDialogHolder(16, this));
        }
    }

}
