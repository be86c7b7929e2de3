/*
 * Handles the positive button for both markdown editor dialogs and picks its behaviour by mode.
 * Mode 0 treats the second view as a slider and sends a heading line to the heading dialog's
 * callbacks. Any other mode treats the second view as a text field and sends a markdown link to
 * the link dialog's callbacks. The dialog and view passed in must match the mode, or the casts
 * throw ClassCastException.
 */
package app.ui.dialogs;

import android.content.DialogInterface;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;

public final class MarkdownInsertListener implements DialogInterface.OnClickListener {

    public final DialogFragment   dialog;
    public final View      secondaryView;

    public final int   mode;

    public final TextInputEditText   primaryEditText;


    public MarkdownInsertListener(final DialogFragment dialog,
                                  final TextInputEditText editText,
                                  final View view,
                                  final int button) {
        mode = button;

        this.dialog = dialog;
        primaryEditText = editText;
        this.secondaryView = view;
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        switch (mode) {
            case 0:
                // Without an Editable in the text field, the heading mode inserts nothing.
                if (primaryEditText.getText() != null) {
                    final String text = primaryEditText.getText().toString();

                    // The slider value is truncated to an int. Levels 1 to 6 become that many '#'
                    // characters plus a space: for example, value 3.0 with text "Intro" inserts
                    // "### Intro". Any other level inserts nothing.
                    switch ((int) ((Slider) secondaryView).getValue()) {
                        case 1:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("# " + text);
                            break;
                        case 2:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("## " + text);
                            break;
                        case 3:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("### " + text);
                            break;
                        case 4:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("#### " + text);
                            break;
                        case 5:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("##### " + text);
                            break;
                        case 6:
                            ((MarkdownEditorHeadingDialogFragment) dialog).callbacks.insertText("###### " + text);
                            break;
                    }
                }
                break;
            default:
                // If either field has no Editable, an empty link "[]()" is inserted. Otherwise
                // anchor "home" and link "x" give "[home](x)". Empty strings are not rejected, so
                // two blank fields give "[]()" as well.
                if (primaryEditText.getText() == null || (((TextInputEditText) secondaryView).getText() == null)) {
                    ((MarkdownEditorLinkDialogFragment) dialog).callbacks.insertLink("[]()");
                } else {
                    final String anchorText = primaryEditText.getText().toString();
                    final String link = ((TextInputEditText) secondaryView).getText().toString();

                    ((MarkdownEditorLinkDialogFragment) dialog).callbacks.insertLink("[" + anchorText + "](" + link + ")");
                }
                break;
        }
    }
}
