/*
 * Dialog fragment for the exit-app layout, which holds an exit button and a checkbox. Attaching
 * requires a host that implements ExitAppCallbacks. In onActivityCreated it loads the app's
 * preferences into a public field. It then gives the exit button a click handler built with code
 * 10, this fragment and the checkbox, so the handler receives the checkbox and can reach the
 * preferences through the fragment.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.appcompat.widget.c_2;

import preferences.PreferenceKeys;

import com.google.android.material.button.MaterialButton;
import com.elneren.nfr.R;

public class ExitAppFragment extends m7.f_2 {

    public ExitAppCallbacks callbacks;
    public View rootView;

    /**
     * Null until onActivityCreated runs with an attached activity, so anything reading it earlier
     * sees null.
     */
    public SharedPreferences preferences;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (ExitAppCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement ExitAppFragment.Callbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_exit_app, container, false);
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
        this.rootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // This is skipped entirely when no activity is attached, which leaves preferences null and
        // the button unwired.
        if (null != getActivity()) {

            preferences = PreferenceKeys.getPreferences(getActivity());

            final CheckBox doNotShowAgainCheckbox = rootView.findViewById(R.id.checkbox_exit);

            final MaterialButton exitButton = rootView.findViewById(R.id.btn_exit);

            // The checkbox found above is passed in with the fragment, so the handler gets both at
            // click time.
            exitButton.setOnClickListener(
                    new c_2(this, 10,
                            doNotShowAgainCheckbox));
        }
    }

}
