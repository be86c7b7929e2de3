package app.subscriptions;

/**
 * The subscription row's name for SortableViewHolder: a row the sorter may drag.
 */
public interface SwipeCallback extends SortableViewHolder {
}
