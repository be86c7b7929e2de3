package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;

import a0.ErrorHelper;

import g1.SupportDialogListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Dialog used to insert a heading based on the markdown syntax where
 * a <pre>#</pre> translates to <h1> and <pre>######</pre> translates to <h6>
 */
public class MarkdownEditorHeadingDialogFragment extends DialogFragment {
    // Content view
    public View                            content;

    // Callbacks for the dialog
    public MarkdownEditorHeadingCallbacks  callbacks;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement the callbacks
        try {
            // A host that does not implement the callbacks fails at attach time, not on the first
            // insert.
            callbacks = (MarkdownEditorHeadingCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(ErrorHelper.describe(context, new StringBuilder(), " must implement MarkdownEditorHeadingDialogFragment.Callbacks"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // When B0 is set, a tap outside cannot cancel the dialog and discard typed text.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        return null;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // Inflate the content from a custom layout
        final Context context  = getActivity();
        content = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_markdown_editor_heading, null);

        // Get a reference to the views needed for processing
        TextInputEditText headingEditText = content.findViewById(R.id.edit_text_heading);
        Slider headingLevel = content.findViewById(R.id.slider);

        // Set the dialog's final view
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getContext());
        builder.setView(content);

        // Set the heading action
        builder.setPositiveButton(getString(R.string.add), new MarkdownInsertListener(this, headingEditText, headingLevel, 0));

        // Set the cancel action on the alert parameters
        final SupportDialogListener cancelListener = new SupportDialogListener(5, this);
        // The cancel button is set through the builder's params: k gets the label and l the
        // listener.
        builder.setNegativeButton(R.string.cancel, cancelListener);

        return builder.create();
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        super.onDismiss(dialogInterface);

        // Cancelling after dismiss makes cancel handling run on every close path.
        dialogInterface.cancel();
    }
}
