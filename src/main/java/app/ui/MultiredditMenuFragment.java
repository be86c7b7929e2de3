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

import app.preferences.FilterUtils;
import app.ui.handlers.EventDispatcher;

/**
 * Layout-style menu for multireddits. The host context must be a LinkViewHolder.
 */
public class MultiredditMenuFragment extends m7.f_2
{
    public View rootView;
    public LinkViewHolder callbacks;

    public MultiredditMenuFragment()
    {
        // required empty constructor
    }

    @Override
    public final void B(Context context)
    {
        super.B(context);
        try
        {
            callbacks = (LinkViewHolder)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement MultiredditMenuFragment.Callbacks");
        }
    }

    @Override
    public final void C(Bundle savedInstanceState)
    {
        super.C(savedInstanceState);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container)
    {
        return inflater.inflate(R.layout.fragment_multireddit_menu, container, false);
    }

    @Override
    public final void I()
    {
        Y = true;
    }

    @Override
    public final void M()
    {
        super.M();
    }

    @Override
    public final void N()
    {
        super.N();
    }

    @Override
    public final void O(View view, Bundle savedInstanceState)
    {
        rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState)
    {
        Y = true;

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        // handle menu item click events
        navigationView.setNavigationItemSelectedListener(new EventDispatcher(18, this));

        // disable the currently selected view layout
        Menu m = navigationView.getMenu();

        // getLayoutStyle must not return null, or equals throws.
        String layoutStyle = FilterUtils.getLayoutStyle(j());

        // The comparisons are case-sensitive. The active style's entry is checked and disabled so
        // it cannot be picked again. Any other value leaves the menu as inflated.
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
