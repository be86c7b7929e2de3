/*
 * A menu sheet for the subscription sorting screen: the host must implement
 * ManageSubscriptionsMenuCallbacks, the layout holds a NavigationView, and item selections go to
 * an AppEventHandler with selector 20 that receives this fragment. When a dialog exists, an
 * ExpandOnShowListener is attached to it before the menu is wired.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;

import app.security.AppEventHandler;

public class ManageSubscriptionsMenuFragment extends m7.f_2
{
    public ManageSubscriptionsMenuCallbacks callbacks;
    public View rootView;


    public ManageSubscriptionsMenuFragment()
    {
        // required empty constructor
    }

    @Override
    public final void onAttach(Context context)
    {
        super.onAttach(context);
        try
        {
            // The cast at attach time makes a host without the callbacks interface fail as soon as
            // the fragment is added, with the context named in the message.
            callbacks = (ManageSubscriptionsMenuCallbacks)context;
        }
        catch (ClassCastException e)
        {
            throw new ClassCastException(context + " must implement ManageSubscriptionsActivityMenuFragment.Callbacks");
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
        return inflater.inflate(R.layout.activity_sort_subscriptions_menu, container, false);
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

        Dialog dialog = getDialog();

        // With no dialog there is nothing to listen to, so the show listener is attached only when
        // one exists.
        if (dialog != null)
        {
            // The listener is given the dialog and the int 3, and it is set here, before the
            // dialog is shown, so its onShow can fire.
            dialog.setOnShowListener(new ExpandOnShowListener(dialog, 3));
        }

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        // handle menu item click events
        navigationView.setNavigationItemSelectedListener(new AppEventHandler(20, this));
    }
}
