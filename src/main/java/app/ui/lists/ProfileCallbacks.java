package app.ui.lists;

/**
 * The host of ProfilePageFragment must implement this (ProfileActivity does); the fragment and its handlers reach the host by
 * casting to it.
 */
public interface ProfileCallbacks {
}
