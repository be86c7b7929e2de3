package app.ui.lists;

/**
 * The host of CommentsFragment must implement this (CommentsActivity does); the fragment and its handlers reach the host by
 * casting to it.
 */
public interface ListCallbacks {
}
