package loading;

/**
 * The list reached its last row: load the next page.
 */
public interface LoadMoreListener {

    void onLoadMore();

    default void onLastItemBound() {
        onLoadMore();
    }

    default void onEndReached() {
        onLoadMore();
    }
}
