/*
 * Shows a message followed by its replies as a non-clickable list. C reads the MESSAGE argument. z
 * puts the message first and its replies after it, hands the list to an AwardMessageAdapter, and
 * sets up the layout manager, smooth scroller and divider. The first visible position is saved
 * under "position" and restored only when it is positive.
 */
package app.ui.lists;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Message;

import adapters.AwardMessageAdapter;

import app.recycler.DividerDecoration;
import app.recycler.PositionScroller;

import java.util.ArrayList;

@SuppressWarnings ("FieldCanBeLocal")
public class MessageFragment extends s_2
{
    // Null when the MESSAGE argument is absent, in which case z shows an empty list.
    public Message                      message;
    public View                         rootView;
    public LinearLayoutManager          layoutManager;
    public PositionScroller             smoothScroller;
    public AwardMessageAdapter          adapter;

    @Override
    public final void C(Bundle savedInstanceState)
    {
        super.C(savedInstanceState);

        Bundle args = getArguments();

        if (args != null)
        {
            if (args.containsKey("MESSAGE")) { message = args.getParcelable("MESSAGE"); }
        }
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_message, container, false);
    }

    @Override
    public final void L(Bundle outState)
    {
        if (layoutManager != null)
        {
            // Only written once z has created the layout manager.
            outState.putInt("position", layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public final void O(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {
        // Example: a message with 2 replies gives a list of 3, with the message at index 0 and the
        // replies at 1 and 2. message.replies must be non-null whenever message is set.
        ArrayList messages = new ArrayList<>();
        if (message != null)
        {
            messages.add(message);
            messages.addAll(message.replies);
        }
        RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
        // layout manager
        g();
        // A new layout manager and scroller are built each time the view is set up.
        layoutManager = new PositionScroller.LayoutManager(g());
        smoothScroller = new PositionScroller(this, recyclerView.getContext(), 4);
        // attach
        recyclerView.setLayoutManager(layoutManager);
        // The list handed to the adapter is built once per z call, and this class never changes it
        // afterward.
        recyclerView.setHasFixedSize(true);

        adapter = new AwardMessageAdapter(1, messages);
        recyclerView.setAdapter(adapter);
        recyclerView.setClickable(false);
        // divider
        DividerDecoration divider = new DividerDecoration(j());
        divider.setDrawable(
            androidx.core.content.ContextCompat.getDrawable(j(), R.drawable.divider_item_10dp));
        recyclerView.addItemDecoration(divider);

        /* RESTORE STATE */
        if (savedInstanceState != null && savedInstanceState.containsKey("position"))
        {
            int position = savedInstanceState.getInt("position");
            // Zero needs no scroll, and negative values such as NO_POSITION are skipped.
            if (position > 0) { recyclerView.scrollToPosition(position); }
        }
    }
}
