/*
 * A menu sheet whose host must implement LinkViewHolder; selections go to an EventDispatcher with
 * selector 18 that receives this fragment. The item for the saved layout style is marked checked
 * and disabled, so the style already in use shows as chosen and cannot be picked again.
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

import app.util.FilterUtils;
import app.ui.handlers.EventDispatcher;

public class MultiredditMenuFragment extends m7.f_2
{
    public View rootView;
    public LinkViewHolder callbacks;

    public MultiredditMenuFragment()
    {
        // required empty constructor
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // Casting at attach time makes a host without LinkViewHolder fail as soon as the
            // fragment is added.
            callbacks = (LinkViewHolder)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement MultiredditMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_multireddit_menu, container, false);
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

        // handle menu item click events
        navigationView.setNavigationItemSelectedListener(new EventDispatcher(18, this));

        // disable the currently selected view layout
        Menu m = navigationView.getMenu();

        // The value must not be null, since equals is called on it; only LIST, CARDS and CLASSIC
        // are matched, case-sensitively. For example CARDS checks and disables action_cards alone,
        // while any other value leaves every item enabled and unchecked.
        String layoutStyle = FilterUtils.getLayoutStyle(getContext());

        if(layoutStyle.equals("LIST"))
        {
            MenuItem menuItem = m.findItem(R.id.action_list);
            menuItem.setChecked(true);
            menuItem.setEnabled(false);
        }

        else if(layoutStyle.equals("CARDS"))
        {
            MenuItem menuItem = m.findItem(R.id.action_cards);
            menuItem.setChecked(true);
            menuItem.setEnabled(false);
        }

        else if(layoutStyle.equals("CLASSIC"))
        {
            MenuItem menuItem = m.findItem(R.id.action_classic);
            menuItem.setChecked(true);
            menuItem.setEnabled(false);
        }
    }

}
