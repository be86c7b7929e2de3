package app.ui;

/**
 * Layout-style menu callbacks: implemented by the activity that opens MultiredditMenuFragment.
 */
public interface LinkViewHolder {
}
