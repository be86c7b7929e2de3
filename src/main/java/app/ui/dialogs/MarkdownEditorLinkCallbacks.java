package app.ui.dialogs;

/**
 * Implemented by the host context, which the link dialog casts in B.
 */
public interface MarkdownEditorLinkCallbacks {
        // Method used to insert text into the editor
        void insertLink(String link);
}
