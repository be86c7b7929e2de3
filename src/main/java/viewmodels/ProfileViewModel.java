package viewmodels;

/**
 * The loaded things (links, comments, messages) of a profile or inbox list.
 */
public class ProfileViewModel extends FeedState {
}
