/*
 * Shows the subreddit menu and marks the current post layout. onAttach requires the host to
 * implement SubredditMenuCallbacks, and onViewCreated keeps the inflated view. onActivityCreated
 * then sends item selections to a CallbackDispatcher holding this fragment and ticks the layout
 * stored by FilterUtils.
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

import app.callbacks.CallbackDispatcher;
import app.util.FilterUtils;

public class SubredditMenuFragment extends m7.f_2 {

    /**
     * Host activity cast in onAttach; a host without the interface fails attach with a
     * ClassCastException.
     */
    public SubredditMenuCallbacks callbacks;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        try {
            callbacks = (SubredditMenuCallbacks) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context + " must implement SubredditMenuFragment.Callbacks");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subreddit_menu, container, false);
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // rootView is the view stored by onViewCreated, which runs before this method.
        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(new CallbackDispatcher(20, this));

        Menu menu = navigationView.getMenu();

        //checked current view layout
        String layoutStyle = FilterUtils.getLayoutType(getContext());

        // The current layout's item is checked and disabled, so it cannot be chosen again. LIST,
        // CARDS and CLASSIC are matched case-sensitively, and any other value, e.g. "list", leaves
        // the items as the layout defines them.
        if(layoutStyle.equals("LIST")) {
            MenuItem item = menu.findItem(R.id.action_list);
            item.setChecked(true);
            item.setEnabled(false);
        } else if(layoutStyle.equals("CARDS")) {
            MenuItem item = menu.findItem(R.id.action_cards);
            item.setChecked(true);
            item.setEnabled(false);
        } else if(layoutStyle.equals("CLASSIC")) {
            MenuItem item = menu.findItem(R.id.action_classic);
            item.setChecked(true);
            item.setEnabled(false);
        }
    }
}
