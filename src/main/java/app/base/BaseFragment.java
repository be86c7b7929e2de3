package app.base;

/**
 * Base of the menu sheets (account, inbox, subreddit picker): a bottom-sheet dialog fragment (the
 * same base as m7.f_2, with its lifecycle and helper bridges).
 */
public class BaseFragment extends m7.f_2 {
}
