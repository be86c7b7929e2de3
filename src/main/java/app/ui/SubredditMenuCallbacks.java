package app.ui;

/**
 * The host of SubredditMenuFragment must implement this; the fragment casts its context to it on
 * attach.
 */
public interface SubredditMenuCallbacks {
    void onSortSelected();
    void onFilterSelected();
    void onSubscribeToggled();
    void onAddToMultireddit();
    void onShareSubreddit();
    void onOpenSidebar();
    void onRefresh();
}
