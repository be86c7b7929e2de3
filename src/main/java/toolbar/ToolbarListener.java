package toolbar;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/**
 * Pull-to-refresh of a list.
 */
public interface ToolbarListener extends SwipeRefreshLayout.OnRefreshListener {
}
