package androidx.appcompat.widget;

/**
 * Item listener of the sort popups (v2_2.d): the PopupMenu listener itself.
 */
public interface u2_2 extends PopupMenu.OnMenuItemClickListener {
}
