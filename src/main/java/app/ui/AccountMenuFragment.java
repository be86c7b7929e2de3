/*
 * Shows the drawer menu for one account. The account name comes from the USERNAME argument and
 * becomes the title of the header item, and the switch action is disabled when that name is the
 * current session's user. The host context must implement AccountsHost, and item selections go to
 * an AppEventHandler built with code 15 and this fragment. onActivityCreated finds the
 * NavigationView in the root view saved by onViewCreated.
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
import app.network.SessionManager;
import app.security.AppEventHandler;
import app.text.StringHelper;

public class AccountMenuFragment extends BaseFragment {
    public String username;
    public AccountsHost callbacks;
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host of the wrong type fails here at attach, with a message naming the context,
            // not later when the callbacks are used.
            this.callbacks = (AccountsHost) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(StringHelper.concat(context, new StringBuilder(),
                    " must implement AccountMenuFragment.Callbacks"));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the argument, username stays null.
        if (getArguments() != null && getArguments().containsKey("USERNAME")) {
            username = getArguments().getString("USERNAME");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_menu, container, false);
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
        menu.findItem(R.id.grp1_header).setTitle(username);
        // Disables switching to the account that is already active.
        if(SessionManager.getInstance().username.equals(username)){
            menu.findItem(R.id.action_switch).setEnabled(false);
        }
        navigationView.setNavigationItemSelectedListener(new AppEventHandler(15, this));
    }
}
