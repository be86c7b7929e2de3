/*
 * Dialog that collects a report reason for one item, identified by its full name. newInstance
 * stores the name in the arguments, and onCreateDialog reads it back and inflates a form with a
 * single text field. The report button's SettingsChoiceListener receives this fragment and that
 * field, and the cancel button uses a SupportDialogListener. Every dismissal also cancels the
 * dialog.
 */
package app.ui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;

import g1.SupportDialogListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.actions.SettingsChoiceListener;

public class ReportThingDialogFragment extends DialogFragment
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
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }


    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // With touches outside ignored, a stray tap does not close the form and discard the typed
        // reason.
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
        }

        return null;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Check if the fragment was bundled with arguments
        final BaseBundle arguments = getArguments();
        // If the key is missing, fullName keeps its current value, which is null for a new
        // fragment.
        if (arguments != null && arguments.containsKey("THING_FULL_NAME")) {
            fullName = getArguments().getString("THING_FULL_NAME");
        }
        // Dismiss if no thing name was passed
        if (fullName == null) {
            dismiss();
        }

        // Inflate view
        content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_report_thing, null);

        // Load text field
        TextInputEditText editText = content.findViewById(R.id.edit_text);

        // Setup up dialog view
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setView(content);
        // The listener holds this fragment and the text field rather than their current values, so
        // it sees whatever has been typed when the button is pressed.
        builder.setPositiveButton(getString(R.string.action_report),
                new SettingsChoiceListener(this, 2, editText));

        // Set the cancel action on the alert parameters
        final SupportDialogListener cancelListener = new SupportDialogListener(7, this);
        builder.setNegativeButton(R.string.cancel, cancelListener);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // As in the other dialogs, each dismissal is followed by cancel on the same dialog
        // interface.
        dialogInterface.cancel();
    }
}
