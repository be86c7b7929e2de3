/*
 * Shows a comment thread in a RecyclerView backed by a CommentsAdapter. C reads the link and the
 * optional continue and jump-to comment ids from its arguments and calls setRetainInstance(true).
 * z builds the adapter and starts a RedditLoadTask only when no adapter exists yet. reloadComments
 * empties the adapter and starts a fresh load, with the sort recomputed from the preference and
 * the link's suggested sort. The first visible position is saved under "position" and scrolled
 * back to on restore.
 */
package app.ui.lists;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.s_2;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;
import com.elneren.nfr.recycler_views.swipe.SwipeHelper;
import com.elneren.nfr.widget.CustomScrollBarRecyclerView;

import adapters.CommentsAdapter;

import app.callbacks.CallbackDispatcher;
import app.recycler.PositionScroller;
import app.reports.RedditLoadTask;
import app.settings.CommentSort;
import app.swipe.SwipeCallback;
import app.ui.handlers.MultiActionHandler;
import app.util.Strings;

import java.util.LinkedList;

@SuppressWarnings ("FieldCanBeLocal")
public class CommentsFragment extends s_2
{
    // Both ids stay null unless their argument key is present; jumpToCommentId is handed to the
    // CommentsAdapter constructor.
    public String                               continueParentId                = null;
    public String                               jumpToCommentId                 = null;
    // LoadCommentsTask sets this back to false when it finishes or is cancelled; nothing in this
    // class changes it.
    public boolean                              loading                         = false;
    public PositionScroller                     smoothScroller;
    public ListCallbacks            callbacks;
    public LinearLayoutManager                  layoutManager;
    public Link                                 link;
    public CommentsAdapter                      adapter;
    public View                                 rootView;
    public SwipeRefreshLayout                   swipeRefresh;
    // Recomputed before every RedditLoadTask start. LoadCommentsTask reads it for its API calls,
    // so it must be set before such a task runs.
    public String                               sortOrder;
    public SharedPreferences                    preferences;
    public CustomScrollBarRecyclerView          recyclerView;

    @Override
    public final void B(Context context)
    {
        super.B(context);
        // The context must implement ListCallbacks; otherwise the cast failure is rethrown with a
        // message that includes the context.
        try { callbacks = (ListCallbacks)context; }
        catch (ClassCastException e)
        {
            throw new ClassCastException(Strings.concat(context, new StringBuilder(),
                " must implement CommentsFragment.Callbacks"));
        }
    }

    @Override
    public final void C(Bundle savedInstanceState)
    {
        super.C(savedInstanceState);
        // mark as retained, registering with the fragment manager if attached
        setRetainInstance(true);
        // Missing arguments leave link and the ids null. z and reloadComments both dereference
        // link.suggestedSort, so a LINK argument is required.
        Bundle args = getArguments();
        if (args != null)
        {
            if (args.containsKey("LINK")) { link = args.getParcelable("LINK"); }
            if (args.containsKey("THREAD_CONTINUE_PARENT_ID"))
            {
                continueParentId = args.getString("THREAD_CONTINUE_PARENT_ID");
            }
            if (args.containsKey("THREAD_JUMP_TO_COMMENT_ID"))
            {
                jumpToCommentId = args.getString("THREAD_JUMP_TO_COMMENT_ID");
            }
        }
        // Kept in a field because z and reloadComments both read use_suggested_comment_sort from
        // it; the preference defaults to false when unset.
        preferences = PreferenceManager.getDefaultSharedPreferences(g());
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_comments, container, false);
    }

    @Override
    public final void L(Bundle outState)
    {
        // Nothing is written until z has created the layout manager, so a restore before that does
        // no scroll.
        if (layoutManager != null)
        {
            outState.putInt("position", layoutManager.findFirstVisibleItemPosition());
        }
    }

    @Override
    public final void O(View view, Bundle savedInstanceState)
    {
        // z looks up every child view through rootView, so it relies on O having run first.
        rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {

        /* SETUP VIEWS AND ADAPTER */
        // swipe refresh
        swipeRefresh = rootView.findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(new CallbackDispatcher(10, this));
        swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
            R.color.colorAccent);
        // adapter

        if (adapter == null)
        {
            // Because the instance is retained, a recreated view finds the adapter already set and
            // reuses its loaded comments without a new load. Only the first setup creates the
            // empty list and fetches.
            adapter = new CommentsAdapter(g(), link, jumpToCommentId, new LinkedList<>(),
                new MultiActionHandler(15, this));
            // preferences
            boolean granularSort = preferences.getBoolean("use_suggested_comment_sort",
                false);
            sortOrder = CommentSort.resolve(g(), link.suggestedSort,
                granularSort);
            new RedditLoadTask(this, sortOrder).execute();
        }
        // layout manager
        recyclerView = rootView.findViewById(R.id.recycler_view);
        g();
        // A new layout manager and scroller are made for each view, while the adapter may be
        // carried over from an earlier one.
        layoutManager = new PositionScroller.LayoutManager(g());
        smoothScroller = new PositionScroller(this, recyclerView.getContext(), 3);
        // attach
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.scheduleLayoutAnimation();
        SwipeCallback callback = new SwipeCallback();
        SwipeHelper swipeHelper = new SwipeHelper(callback);
        swipeHelper.attach(recyclerView);

        /* RESTORE STATE */
        if (savedInstanceState != null && savedInstanceState.containsKey("position"))
        {
            // Any saved index, including 0, is scrolled to here.
            recyclerView.scrollToPosition(savedInstanceState.getInt("position"));
        }
    }

    public final void reloadComments()
    {
        // The list on screen is emptied before the new load starts. A null adapter is skipped, but
        // link and preferences must already be set because both are dereferenced below.
        if (adapter != null)
        {
            if (adapter.comments != null) { adapter.comments.clear(); }
            adapter.notifyDataSetChanged();
        }
        boolean suggestedSortPref = preferences.getBoolean("use_suggested_comment_sort",
            false);
        sortOrder = CommentSort.resolve(
            g(), link.suggestedSort,
            suggestedSortPref);
        new RedditLoadTask(this, sortOrder).execute();
    }
}
