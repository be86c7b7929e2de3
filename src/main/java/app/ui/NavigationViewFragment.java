/*
 * Builds the navigation drawer from the signed-in state: it hides account-only entries when logged
 * out, shows the tinted subscribe entry unless the app is offline, fills the header with the
 * account's name and avatar, and appends one menu entry per stored account. All the work happens
 * in onActivityCreated, after onViewCreated has stored the inflated view in rootView. Item
 * selections go to an AppEventHandler holding this fragment, and onAttach requires the host to
 * implement NavigationViewCallbacks.
 */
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
import billing.AppConfig;
import app.network.SessionManager;
import app.security.AppEventHandler;

import java.util.ArrayList;

public class NavigationViewFragment extends m7.f_2 {

    /**
     * Set in onAttach from the host context; it is non-null after any attach that did not throw.
     */
    public NavigationViewCallbacks callbacks;
    /**
     * Inflated layout saved by onViewCreated so that onActivityCreated, which runs after it, can
     * look up the drawer.
     */
    public View rootView;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);

        // A host that does not implement the interface fails at attach time with a
        // ClassCastException naming the context.
        try {
            callbacks = (NavigationViewCallbacks) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context + " must implement NavigationViewFragment.Callbacks");
        }

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_navigation_view, container, false);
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

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        navigationView.setNavigationItemSelectedListener(new AppEventHandler(18, this));

        //disabling the default tint of the icons set by the material library
        Menu menu = navigationView.getMenu();
        navigationView.setItemIconTintList(null);

        // Logged out: profile, inbox and submit are each hidden and disabled, so they can neither
        // be seen nor selected.
        if(!SessionManager.getInstance().isLoggedIn()) {
            menu.findItem(R.id.action_profile).setVisible(false);
            menu.findItem(R.id.action_profile).setEnabled(false);

            menu.findItem(R.id.action_inbox).setVisible(false);
            menu.findItem(R.id.action_inbox).setEnabled(false);

            menu.findItem(R.id.action_submit).setVisible(false);
            menu.findItem(R.id.action_submit).setEnabled(false);
        }

        MenuItem menuItem = menu.findItem(R.id.action_subscribe);

        // The subscribe entry is shown and enabled only when AppConfig.isOffline is false; its
        // whole title, from index 0 to its length, is then recoloured with the awards colour.
        if(!AppConfig.isOffline) {
            menuItem.setVisible(true);
            menuItem.setEnabled(true);

            SpannableString sString = new SpannableString(menuItem.getTitle());
            sString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.awards, null)), 0, sString.length(), 0);
            menuItem.setTitle(sString);
        } else {
            menuItem.setVisible(false);
            menuItem.setEnabled(false);
        }

        // Header view 0 is the drawer's first header; the avatar and name views are looked up
        // inside it, not in rootView.
        View mHeaderView = navigationView.getHeaderView(0);

        ImageView iconImageView = mHeaderView.findViewById(R.id.user_icon);
        TextView userNameTextView = mHeaderView.findViewById(R.id.user_name);

        if(SessionManager.getInstance().isLoggedIn()) {
            Account account = SessionManager.getInstance().account;

            // A logged-in session may have no Account object; then only the stored username is
            // shown and no avatar is requested.
            if(account != null) {
                userNameTextView.setText(account.name);

                String avatarUrl = account.iconImage;

                // Avatar choice: iconImage if non-empty, else snoovatarImage; when both are empty
                // no request is made and the image view keeps what the layout gives it.
                if(avatarUrl.length() == 0)
                    avatarUrl = account.snoovatarImage;

                if(avatarUrl.length() > 0) {
                    Context context = getContext();
                    // Glide is started only while a context is available; a load that fails shows
                    // the nara_icon drawable instead.
                    if(context != null) {
                        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> drawableRequestBuilder = com.bumptech.glide.Glide.with(context).load(avatarUrl);
                        drawableRequestBuilder = drawableRequestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());

                        drawableRequestBuilder.circleCrop().error(R.drawable.nara_icon).into(iconImageView);
                    }
                }

            } else {
                userNameTextView.setText(SessionManager.getInstance().username);
            }

            //load accounts into navigation view

            SharedPreferences preferences = getContext().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE);

            // The stored account list is a JSON string under KEY_ACCOUNTS_LIST; a missing key
            // passes null to the parser, and a null or empty result adds no entries.
            String accountsListJson = preferences.getString("KEY_ACCOUNTS_LIST", null);

            ArrayList<String> usersList = AccountStore.parseAccountList(accountsListJson);

            if(usersList != null && usersList.size() > 0) {

                // Each stored username becomes an item in the accounts submenu; the loop stops
                // after index 20, so at most 21 accounts are listed, e.g. 30 stored names give
                // entries for indices 0 through 20.
                for(int i = 0; i < usersList.size(); i++) {
                    final String username = usersList.get(i);

                    Activity activity = getActivity();

                    // With no activity the item is skipped but i still advances, so later accounts
                    // keep their own index-based ids.
                    if(activity != null) {

                        // The item id is looked up by name, id_account_0, id_account_1 and so on;
                        // getIdentifier returns 0 when no such id resource exists.
                        int resourceId = getResources().getIdentifier("id_account_" + i, "id", getActivity().getPackageName());

                        MenuItem userMenuItem = menu.findItem(R.id.grp_accounts).getSubMenu().add(R.id.grp_account_menu, resourceId, 0, username);

                        // Each account's icon URL is kept in the same preferences under the
                        // username plus _icon, e.g. alice_icon for alice; without it the item gets
                        // the frontpage_round icon.
                        String accountIconUrl = getContext().getSharedPreferences("com.elneren.nfr_preferences", Context.MODE_PRIVATE).getString(username.concat("_icon"), null);

                        if(accountIconUrl != null) {

                            //request manager bound to this fragment, or to the application context off the main thread
                            // Glide binds to a fragment's lifecycle only on the main thread; on
                            // other threads the application-wide manager is used.
                            com.bumptech.glide.RequestManager requestManager = com.bumptech.glide.Glide.with(this);

                            com.bumptech.glide.RequestBuilder<android.graphics.Bitmap> iconRequestBuilder = requestManager.asBitmap().apply(com.bumptech.glide.request.RequestOptions.circleCropTransform());
                            // The bitmap is loaded circle-cropped and handed to a DrawableTarget
                            // built for this menu item, since a menu item is not an ImageView that
                            // into() accepts.
                            iconRequestBuilder.load(accountIconUrl).into(new DrawableTarget(this, userMenuItem));
                        } else {
                            userMenuItem.setIcon(R.drawable.frontpage_round);
                        }
                    }

                    // Checked after the item is added, so index 20 is still listed before the loop
                    // ends.
                    if(i == 20) {
                        break;
                    }
                }
            }
        }
    }
}
