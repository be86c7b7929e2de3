package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.BaseBundle;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;

import a0.ErrorHelper;

import g1.SupportDialogListener;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

/**
 * Dialog used to insert a markdown link
 */
public class MarkdownEditorLinkDialogFragment extends DialogFragment {
    // Content view
    public View                        content;

    // Callback for the dialog
    public MarkdownEditorLinkCallbacks callbacks;


    /**
     * anchorText may be null, in which case the anchor field starts empty.
     */
    public static MarkdownEditorLinkDialogFragment newInstance(String anchorText) {
        final MarkdownEditorLinkDialogFragment dialogFragment = new MarkdownEditorLinkDialogFragment();

        // Send the data
        final Bundle arguments = new Bundle();
        arguments.putString("KEY_ANCHOR_TEXT", anchorText);
        dialogFragment.setArguments(arguments);

        return dialogFragment;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            callbacks = (MarkdownEditorLinkCallbacks) context;
        } catch (ClassCastException e) {
            // A host that does not implement the callbacks fails at attach time, not on the first
            // insert.
            throw new ClassCastException(ErrorHelper.describe(context, new StringBuilder(), " must implement MarkdownEditorLinkDialogFragment.Callbacks"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // When B0 is set, a tap outside cannot cancel the dialog and discard typed text.
        if(getDialog() != null){
            getDialog().setCanceledOnTouchOutside(false);
        }

        return null;
    }


    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Check if the fragment was bundled with arguments
        String anchorText = null;
        final BaseBundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("KEY_ANCHOR_TEXT")) {
            // A key stored with a null value also yields null here, which the check below handles.
            anchorText =  getArguments().getString("KEY_ANCHOR_TEXT");
        }

        // Inflate the content from a custom layout
        content = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_fragment_markdown_editor_link, null);

        // Get a reference to the controls needed for modifying the format
        TextInputEditText anchorTextEditText = content.findViewById(R.id.edit_text_anchor_text);
        TextInputEditText linkTextEditText = content.findViewById(R.id.edit_text_link);

        // Add the anchor text if passed via arguments
        if (anchorText != null) {
            anchorTextEditText.setText(anchorText);
        }

        // Set the dialog's final view
        final MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(getActivity());
        builder.setView(content);

        // Set the link action
        builder.setPositiveButton(getString(R.string.add), new MarkdownInsertListener(this, anchorTextEditText, linkTextEditText, 1));

        // Set the cancel action on the alert parameters
        final SupportDialogListener cancelListener = new SupportDialogListener(6, this);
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
