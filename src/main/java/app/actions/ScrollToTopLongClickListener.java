/*
 * Long-click handler whose action code says what the target is: 0 a MainActivity, 1 a
 * MultiredditActivity, 2 a SubredditActivity, and any other value a PostViewHolder2. For the three
 * activities it smooth-scrolls the relevant fragment's RecyclerView to position 0 and consumes the
 * event. For the holder it forwards a long click to the content view and does not consume the
 * event.
 */
package app.actions;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.activities.MainActivity;
import com.elneren.nfr.activities.MultiredditActivity;
import com.elneren.nfr.activities.SubredditActivity;

import app.post.holder.PostViewHolder2;
import app.ui.lists.MultiredditFragment;
import app.ui.lists.SubredditFragment;

public final class ScrollToTopLongClickListener implements View.OnLongClickListener {
    public final Object target;
    public final int action;

    public ScrollToTopLongClickListener(int action, Object target) {
        this.action = action;
        this.target = target;
    }

    @Override
    public boolean onLongClick(View v) {
        // There is no default case: unmatched codes drop out of the switch to the holder code
        // below.
        switch (action) {
            case 0:
                final MainActivity mainActivity = (MainActivity) target;
                final SubredditPagerAdapter adapter = mainActivity.pagerAdapter;
                // A null adapter, fragment or RecyclerView just skips the scroll, and true is
                // still returned.
                if (adapter != null) {
                    final SubredditFragment fragment = adapter.findFirstFragment();
                    if (fragment != null) {
                        final RecyclerView recyclerViewV = fragment.recyclerView;
                        if (recyclerViewV != null) {
                            recyclerViewV.smoothScrollToPosition(0);
                        }
                    }
                }
                return true;
            case 1:
                final MultiredditActivity multiredditActivity = (MultiredditActivity) target;
                final MultiredditFragment multiredditFragmentV = multiredditActivity.mMultiredditFragment;
                if (multiredditFragmentV != null) {
                    final RecyclerView recyclerViewV = multiredditFragmentV.recyclerView;
                    if (recyclerViewV != null) {
                        recyclerViewV.smoothScrollToPosition(0);
                    }
                }
                return true;
            case 2:
                final SubredditActivity subredditActivity = (SubredditActivity) target;
                final SubredditFragment subredditFragmentV = subredditActivity.subredditFragment;
                if (subredditFragmentV != null) {
                    final RecyclerView recyclerViewV = subredditFragmentV.recyclerView;
                    if (recyclerViewV != null) {
                        recyclerViewV.smoothScrollToPosition(0);
                    }
                }
                return true;
        }

        final PostViewHolder2 holder = (PostViewHolder2) target;
        // Returning false reports the long click as not consumed, after the content view's own
        // long-click handling has run.
        holder.contentView.performLongClick();
        return false;
    }
}
