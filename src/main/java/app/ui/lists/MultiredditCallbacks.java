package app.ui.lists;

/**
 * The host of MultiredditFragment must implement this (MultiredditActivity does); the fragment and its handlers reach the host by
 * casting to it.
 */
public interface MultiredditCallbacks {
}
