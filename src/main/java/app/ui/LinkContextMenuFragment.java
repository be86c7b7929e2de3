/*
 * A menu sheet of actions for one link, whose item titles reflect the link's current state.
 * newInstance stores the Link parcelable under LINK, onCreate restores it, onAttach requires the
 * host to implement PostActionListener, and onActivityCreated rewrites the vote, save, hide,
 * author and subreddit titles before passing selections to a MultiActionHandler with selector 22.
 * onActivityCreated reads link without a null check, so the fragment must be created through
 * newInstance.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.handlers.MultiActionHandler;

public class LinkContextMenuFragment extends m7.f_2
{
    public Link link;
    public View rootView;
    public PostActionListener callbacks;

    public LinkContextMenuFragment()
    {
        // required empty constructor
    }

    public static LinkContextMenuFragment newInstance(Link link)
    {
        LinkContextMenuFragment fragment = new LinkContextMenuFragment();

        Bundle args = new Bundle();

        args.putParcelable("LINK", link);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Casting at attach time makes a host without PostActionListener fail as soon as the
            // fragment is added; the message names the context.
            callbacks = (PostActionListener) context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement LinkContextMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
        {
            if (getArguments().containsKey("LINK"))
            {
                // The cast is needed because getParcelable is called without a target type.
                link = (Link) getArguments().getParcelable("LINK");
            }
        }

    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_link_context_menu, container, false);
    }

    @Override
    public final void onPause()
    {
        super.onPause();
    }

    @Override
    public final void onStart()
    {
        super.onStart();
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();

        MenuItem item_1 = menu.findItem(R.id.action_upvote);
        MenuItem item_2 = menu.findItem(R.id.action_downvote);

        // We need to set the title according to the current vote state...
        if(link.likes != null)
        {
            // likes is a nullable Boolean: true gives action_upvote_remove and plain
            // action_downvote, false gives plain action_upvote and action_downvote_remove, and
            // null leaves both items with their layout titles.
            item_1.setTitle(getString(link.likes ? R.string.action_upvote_remove : R.string.action_upvote));
            item_2.setTitle(getString(!link.likes ? R.string.action_downvote_remove : R.string.action_downvote));
        }

        // saved and hidden each switch their item between the action and its undo string.
        menu.findItem(R.id.action_save).setTitle(getString(link.saved ? R.string.action_unsave : R.string.action_save));

        menu.findItem(R.id.action_hide).setTitle(getString(link.hidden ? R.string.action_unhide : R.string.action_hide));

        // The author and subreddit names are passed as format arguments to their title strings.
        menu.findItem(R.id.action_view_author).setTitle(getString(R.string.view_author, link.author));

        menu.findItem(R.id.action_go_to_subreddit).setTitle(getString(R.string.go_to_subreddit_named, link.subreddit));

        // The handler is given this fragment, whose link and callbacks fields are public.
        navigationView.setNavigationItemSelectedListener(new MultiActionHandler(22, this));
    }

}
