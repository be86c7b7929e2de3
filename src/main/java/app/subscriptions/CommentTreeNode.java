package app.subscriptions;

/**
 * Implemented by the screen that owns a SubscriptionsAdapter (SortSubscriptionsActivity); the
 * adapter keeps it as its listener.
 */
public interface CommentTreeNode {
}
