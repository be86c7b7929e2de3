/*
 * Shows the inbox drawer menu and checks the inbox item when the PAGE argument is "inbox". The
 * host context must implement InboxMenuCallbacks, and item selections go to a CallbackDispatcher
 * built with code 17 and this fragment. onActivityCreated finds the NavigationView in the root
 * view saved by onViewCreated.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;

import app.base.BaseFragment;
import app.callbacks.CallbackDispatcher;
import app.text.StringHelper;

public class InboxMenuFragment extends BaseFragment {
    public InboxMenuCallbacks callbacks;
    public String page;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Casting at attach makes a host of the wrong type fail at once, with a message naming
            // the context.
            this.callbacks = (InboxMenuCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(StringHelper.concat(context, new StringBuilder(),
                    " must implement InboxMenuFragment.Callbacks"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // PAGE must be supplied, because page otherwise stays null and onActivityCreated calls
        // equals on it.
        if (getArguments() != null && getArguments().containsKey("PAGE")) {
            page = getArguments().getString("PAGE");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inbox_menu, container, false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
    }


    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);
        Menu menu = navigationView.getMenu();
        // Only "inbox" checks an item; any other page checks nothing here.
        if(page.equals("inbox")){
            menu.findItem(R.id.action_inbox).setChecked(true);
        }
        navigationView.setNavigationItemSelectedListener(new CallbackDispatcher(17, this));
    }
}
