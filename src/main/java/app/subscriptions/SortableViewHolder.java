package app.subscriptions;

/**
 * Marks a list row that the subscription sorter may drag (SortSubscriptionsCallback checks it).
 */
public interface SortableViewHolder {
}
