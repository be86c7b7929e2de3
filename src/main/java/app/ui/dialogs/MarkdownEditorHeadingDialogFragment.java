package app.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.n_2;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.elneren.nfr.R;

import f.f_2;

import a0.ErrorHelper;

import g1.SupportDialogListener;

import t7.b_2;

/**
 * Dialog used to insert a heading based on the markdown syntax where
 * a <pre>#</pre> translates to <h1> and <pre>######</pre> translates to <h6>
 */
public class MarkdownEditorHeadingDialogFragment extends n_2 {
    // Content view
    public View                            content;

    // Callbacks for the dialog
    public MarkdownEditorHeadingCallbacks  callbacks;


    @Override
    public void B(Context context) {
        super.B(context);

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
    public View D(final LayoutInflater inflater, final ViewGroup container) {
        // When B0 is set, a tap outside cannot cancel the dialog and discard typed text.
        if (B0 != null) {
            B0.setCanceledOnTouchOutside(false);
        }

        return null;
    }


    @Override
    public Dialog e0(final Bundle savedInstanceState) {
        // Inflate the content from a custom layout
        final Context context  = g();
        content = LayoutInflater.from(context).inflate(R.layout.dialog_fragment_markdown_editor_heading, null);

        // Get a reference to the views needed for processing
        TextInputEditText headingEditText = content.findViewById(R.id.edit_text_heading);
        Slider headingLevel = content.findViewById(R.id.slider);

        // Set the dialog's final view
        b_2 builder = new b_2(j(), 0);
        builder.setView(content);

        // Set the heading action
        builder.h(q(R.string.add), new MarkdownInsertListener(this, headingEditText, headingLevel, 0));

        // Set the cancel action on the alert parameters
        final SupportDialogListener cancelListener = new SupportDialogListener(5, this);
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
