package ui;

/**
 * Marks SortSubscriptionsActivity as a host of the subscription sheets.
 */
public interface NavigationCallbacks {
}
