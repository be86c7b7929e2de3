package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.c_2;

import app.preferences.PreferenceKeys;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

/**
 * Exit-app confirmation with a do-not-show-again checkbox. The host must implement
 * ExitAppCallbacks.
 */
public class ExitAppFragment extends m7.f_2 {

    public ExitAppCallbacks callbacks;
    public View rootView;

    public SharedPreferences preferences;

    @Override
    public void B(Context context) {
        super.B(context);
        try {
            callbacks = (ExitAppCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ExitAppFragment.Callbacks");
        }
    }


    @Override
    public void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
    }


    @Override
    public View D(LayoutInflater inflater,
                           ViewGroup container) {
        return inflater.inflate(R.layout.fragment_exit_app, container, false);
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
        this.rootView = view;
    }

    @Override
    public void z(Bundle savedInstanceState) {
        super.z(savedInstanceState);

        // When g() is null, neither preferences nor the button listener is set up.
        if (null != g()) {

            // preferences is assigned before the click listener is created, so it is already set
            // whenever the listener runs.
            preferences = PreferenceKeys.getPreferences(g());

            final CheckBox doNotShowAgainCheckbox = rootView.findViewById(R.id.checkbox_exit);

            final MaterialButton exitButton = rootView.findViewById(R.id.btn_exit);

            // The checkbox is handed to the listener, which can read its state when the button is
            // clicked.
            exitButton.setOnClickListener(
                    new c_2(this, 10,
                            doNotShowAgainCheckbox));
        }
    }

}
