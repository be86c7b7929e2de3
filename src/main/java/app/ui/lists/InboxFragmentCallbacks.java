package app.ui.lists;

/**
 * Implemented by the activity that hosts an InboxFragment (InboxActivity); the fragment keeps it
 * as its callbacks and list handlers cast it back to the activity.
 */
public interface InboxFragmentCallbacks {
}
