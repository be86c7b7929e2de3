package app.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Account;

import accounts.AccountStore;
import config.AppConfig;
import app.network.SessionManager;
import app.security.AppEventHandler;

import java.util.ArrayList;

public class NavigationViewFragment extends m7.f_2 {

    public NavigationViewCallbacks callbacks;
    public View rootView;

    @Override
    public final void B(Context context) {
        super.B(context);

        try {
            // The host context must implement NavigationViewCallbacks; the cast error is rethrown
            // with a message that names the context.
            callbacks = (NavigationViewCallbacks) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context + " must implement NavigationViewFragment.Callbacks");
        }

    }

    @Override
    public final void C(Bundle savedInstanceState) {
        super.C(savedInstanceState);
    }

    @Override
    public final View D(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_navigation_view, container, false);
    }

    @Override
    public final void I() {
        Y = true;
    }

    @Override
    public final void M() {
        super.M();
    }

    @Override
    public final void N() {
        super.N();
    }

    @Override
    public final void O(View view, Bundle savedInstanceState) {
        this.rootView = view;
    }

    @Override
    public final void z(Bundle savedInstanceState) {
        Y = true;

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        // The listener is given this fragment, so menu selections are handled outside this class.
        navigationView.setNavigationItemSelectedListener(new AppEventHandler(18, this));

        //disabling the default tint of the icons set by the material library
        Menu menu = navigationView.getMenu();
        navigationView.setItemIconTintList(null);

        // Logged-out users get no profile, inbox or submit entries; each item is both hidden and
        // disabled.
        if(!SessionManager.getInstance().isLoggedIn()) {
            menu.findItem(R.id.action_profile).setVisible(false);
            menu.findItem(R.id.action_profile).setEnabled(false);

            menu.findItem(R.id.action_inbox).setVisible(false);
            menu.findItem(R.id.action_inbox).setEnabled(false);

            menu.findItem(R.id.action_submit).setVisible(false);
            menu.findItem(R.id.action_submit).setEnabled(false);
        }

        MenuItem menuItem = menu.findItem(R.id.action_subscribe);

        // The subscribe entry appears only online, and its whole title is recolored with
        // R.color.awards.
        if(!AppConfig.isOffline) {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);

            SpannableString sString = new SpannableString(menuItem.getTitle());
            sString.setSpan(new ForegroundColorSpan(n().getColor(R.color.awards, null)), 0, sString.length(), 0);
            menuItem.setTitle(sString);
        } else {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }

        View mHeaderView = navigationView.getHeaderView(0);

        ImageView iconImageView = mHeaderView.findViewById(R.id.user_icon);
        TextView userNameTextView = mHeaderView.findViewById(R.id.user_name);

        if(SessionManager.getInstance().isLoggedIn()) {
            Account account = SessionManager.getInstance().account;

            if(account != null) {
                userNameTextView.setText(account.name);

                String avatarUrl = account.iconImage;

                // An empty icon falls back to the snoovatar. If both are empty, no load starts and
                // the header keeps its layout icon. Neither field may be null.
                if(avatarUrl.length() == 0)
                    avatarUrl = account.snoovatarImage;

                if(avatarUrl.length() > 0) {
                    Context context = j();
                    if(context != null) {
                        com.bumptech.glide.i_2 drawableRequestBuilder = com.bumptech.glide.b_2.e(context).n(avatarUrl);
                        drawableRequestBuilder.Z = com.bumptech.glide.a_2.b();

                        ((com.bumptech.glide.i_2) ((com.bumptech.glide.i_2) drawableRequestBuilder.b()).f(R.drawable.nara_icon)).w(iconImageView);
                    }
                }

            } else {
                // The session has a username but no loaded account yet, so only the name is shown.
                userNameTextView.setText(SessionManager.getInstance().username);
            }

            //load accounts into navigation view

            SharedPreferences preferences = j().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE);

            // Null when no list was ever stored; the check below treats null and empty alike.
            String accountsListJson = preferences.getString("KEY_ACCOUNTS_LIST", null);

            ArrayList<String> usersList = AccountStore.parseAccountList(accountsListJson);

            if(usersList != null && usersList.size() > 0) {

                for(int i = 0; i < usersList.size(); i++) {
                    final String username = usersList.get(i);

                    Activity activity = g();

                    if(activity != null) {

                        // getIdentifier returns 0 when no id named "id_account_<i>" is declared,
                        // and the item is then added with id 0.
                        int resourceId = n().getIdentifier("id_account_" + i, "id", g().getPackageName());

                        MenuItem userMenuItem = menu.findItem(R.id.grp_accounts).getSubMenu().add(R.id.grp_account_menu, resourceId, 0, username);

                        // Each account's icon URL is stored under the key "<username>_icon".
                        String accountIconUrl = j().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).getString(username.concat("_icon"), null);

                        if(accountIconUrl != null) {

                            //request manager bound to this fragment, or to the application context off the main thread
                            r3.h_2 retriever = com.bumptech.glide.b_2.c(j());
                            if(j() == null) {
                                throw new NullPointerException("You cannot start a load on a fragment before it is attached or after it is destroyed");
                            }
                            com.bumptech.glide.j_2 requestManager;
                            // Glide binds to a fragment's lifecycle only on the main thread; on
                            // other threads the application-wide manager is used.
                            if(Looper.myLooper() != Looper.getMainLooper()) {
                                requestManager = retriever.b(j().getApplicationContext());
                            } else {
                                requestManager = retriever.g(j(), h(), this, y());
                            }

                            com.bumptech.glide.i_2 iconRequestBuilder = requestManager.l().u(t3.d_2.t());
                            iconRequestBuilder.a0 = accountIconUrl;
                            iconRequestBuilder.c0 = true;
                            iconRequestBuilder.x(new DrawableTarget(this, userMenuItem));
                        } else {
                            // Accounts without a stored icon URL get the default round icon.
                            userMenuItem.setIcon(R.drawable.frontpage_round);
                        }
                    }

                    // The break comes after index 20, so at most 21 accounts are looped. With 30
                    // stored, indexes 0 to 20 are visited, and skipped ones still count.
                    if(i == 20) {
                        break;
                    }
                }
            }
        }
    }
}
