/*
 * Actions a subreddit menu reports to its host: about, layout choices, customize, refresh and
 * sort.
 */
package app.ui;

public interface SubredditMenuCallbacks {
    /** "About": the subreddit's sidebar. */
    void onAboutSelected();
    void onCardsSelected();
    void onClassicSelected();
    void onListSelected();
    void onCustomizeSelected();
    void onRefreshSelected();
    void onSortSelected();
}
