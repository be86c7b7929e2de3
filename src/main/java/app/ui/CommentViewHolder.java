package app.ui;

/**
 * Setup-screen callbacks: implemented by the activity that opens the first-run setup sheet (AppSetupFragment); MainActivity.
 */
public interface CommentViewHolder {
}
