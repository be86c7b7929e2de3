package app.ui.dialogs;

/**
 * Implemented by the host context, which the heading dialog casts in B.
 */
public interface MarkdownEditorHeadingCallbacks {
        // Method used to insert text into the editor
        void insertText(String text);
}
