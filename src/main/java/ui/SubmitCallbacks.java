package ui;

/**
 * Marks the submit screen as host of its pickers and dialogs.
 */
public interface SubmitCallbacks {
}
