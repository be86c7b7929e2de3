package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;

import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;

import f.f_2;

import g1.SupportDialogListener;

import t7.b_2;

import app.actions.SettingsChoiceListener;

/**
 * Collects report text for the thing named under "THING_FULL_NAME".
 */
public class ReportThingDialogFragment extends n_2
{
    // Dialog entry view
    public View             content;

    // Name of the thing
    public String           fullName;


    public static ReportThingDialogFragment newInstance(String fullName) {
        final ReportThingDialogFragment dialogFragment = new ReportThingDialogFragment();

        // Send the data
        final Bundle arguments = new Bundle();
        arguments.putString("THING_FULL_NAME", fullName);
        dialogFragment.a0(arguments);

        return dialogFragment;
    }


    @Override
    public View D(final LayoutInflater inflater, final ViewGroup container) {
        if(B0 != null){
            B0.setCanceledOnTouchOutside(false);
        }

        return null;
    }

    @Override
    public Dialog e0(Bundle savedInstanceState) {

        // Check if the fragment was bundled with arguments
        final BaseBundle arguments = A;
        if (arguments != null && arguments.containsKey("THING_FULL_NAME")) {
            fullName = A.getString("THING_FULL_NAME");
        }
        // Dismiss if no thing name was passed
        if (fullName == null) {
            // This call does not stop the method. A dialog is still built and returned, with
            // fullName left null.
            d0(false, false);
        }

        // Inflate view
        content = LayoutInflater.from(g()).inflate(R.layout.dialog_fragment_report_thing, null);

        // Load text field
        TextInputEditText editText = content.findViewById(R.id.edit_text);

        // Setup up dialog view
        final b_2 builder = new b_2(j(), 0);
        builder.setView(content);
        // The report action gets this fragment, which gives it access to fullName, and the text
        // field.
        builder.h(q(R.string.action_report),
                new SettingsChoiceListener(this, 2, editText));

        // Set the cancel action on the alert parameters
        final SupportDialogListener cancelListener = new SupportDialogListener(7, this);
        // The cancel button is set through the builder's params: k gets the label and l the
        // listener.
        final f_2 params = builder.a;
        params.k = params.a.getText(R.string.cancel);
        params.l = cancelListener;

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Cancelling after dismiss makes cancel handling run on every close path.
        dialogInterface.cancel();
    }
}
