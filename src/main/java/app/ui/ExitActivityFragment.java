package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.listeners.AccessibilityDialogHolder;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

/**
 * Exit confirmation sheet. The host must implement ExitActivityCallbacks.
 */
public class ExitActivityFragment extends m7.f_2 {

    public ExitActivityCallbacks callbacks;
    public View rootView;

    @Override
    public void B(Context context) {
        super.B(context);
        try {
            callbacks = (ExitActivityCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ExitActivityFragment.Callbacks");
        }
    }


    @Override
    public void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
    }


    @Override
    public View D(LayoutInflater inflater,
                           ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exit_activity, container, false);
    }

    @Override
    public void I() {
        super.I();
    }

    @Override
    public void M() {
        super.M();
    }

    @Override
    public void N() {
        super.N();
    }

    @Override
    public void O(View view, Bundle savedInstanceState) {
        rootView = view;
    }

    @Override
    public void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);

        // When g() is null the exit button keeps no listener, so tapping it does nothing.
        if (null != g()) {
            final MaterialButton exitButton = rootView.findViewById(R.id.btn_exit);

            exitButton.setOnClickListener(new AccessibilityDialogHolder(16, this));
        }
    }

}
