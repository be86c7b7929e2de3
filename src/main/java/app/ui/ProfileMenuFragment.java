/*
 * Shows the menu and header for one user's profile, taken from an Account and a page name passed
 * as arguments. onCreate reads both, onViewCreated keeps the inflated view, and onActivityCreated
 * does the rest: it marks the menu item for the current page, switches menu groups and titles by
 * the viewer and the account's flags, fills the header with avatar, title, age, description and
 * karma chips, and starts a MessageLoadTask that gets this fragment. Menu selections go to a
 * CallbackDispatcher, and karma chip taps go to KarmaClickListener.
 */
package app.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Account;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.actions.MessageLoadTask;
import app.callbacks.CallbackDispatcher;
import app.callbacks.DisplayUtils;
import app.network.SessionManager;

public class ProfileMenuFragment extends m7.f_2 {

    /**
     * Host activity, cast in onAttach; a host without the interface fails attach with a
     * ClassCastException.
     */
    public ProfileMenuCallbacks callbacks;
    public View rootView;
    /**
     * Trophy progress bar and list from the header, assigned in onActivityCreated before
     * MessageLoadTask is created with this fragment.
     */
    public ProgressBar trophiesProgress;
    public RecyclerView trophiesView;

    /**
     * Profile being shown and the page key that selects the checked menu item; account is also
     * read by KarmaClickListener on each tap.
     */
    public Account account;
    public String page;

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (ProfileMenuCallbacks) context;
        } catch(ClassCastException e) {
            throw new ClassCastException(context + " must implement ProfileMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            // Both keys are required. If either is missing, account stays null and z takes the
            // dismiss() branch.
            if(getArguments().containsKey("ACCOUNT") && getArguments().containsKey("PAGE")) {
                account = getArguments().getParcelable("ACCOUNT");
                page = getArguments().getString("PAGE");
            }
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile_menu, container, false);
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

        // With no account the fragment dismisses and returns before touching any view; for a
        // suspended account a long toast is shown and dismiss() is called.
        if(account == null) {
            dismiss();
            return;
        } else {
            if(account.isSuspended) {
                Toast.makeText(getActivity(), R.string.user_suspended, Toast.LENGTH_LONG).show();
                dismiss();
            }
        }

        // getDialog() can be null, so the show listener is attached only when it is not.
        if(getDialog() != null) {
            getDialog().setOnShowListener(new ExpandOnShowListener(getDialog(), 1));
        }

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();

        // Own profile: when logged in under the same name as the account, compared
        // case-sensitively, the own-profile group is shown and the actions aimed at other users
        // are hidden; otherwise both groups keep their layout defaults.
        if(SessionManager.getInstance().isLoggedIn() && account.name.equals(SessionManager.getInstance().username)) {
            menu.setGroupVisible(R.id.grp_my_profile, true);
            menu.setGroupVisible(R.id.grp_user_actions, false);
        }

        // Page keys map to menu items; submitted checks the Posts item, and a key not listed here
        // checks nothing.
        if(page.equals("overview")) {
            MenuItem item = menu.findItem(R.id.action_overview);
            item.setChecked(true);
        } else if(page.equals("submitted")) {
            MenuItem item = menu.findItem(R.id.action_posts);
            item.setChecked(true);
        } else if(page.equals("comments")) {
            MenuItem item = menu.findItem(R.id.action_comments);
            item.setChecked(true);
        } else if(page.equals("saved")) {
            MenuItem item = menu.findItem(R.id.action_saved);
            item.setChecked(true);
        } else if(page.equals("upvoted")) {
            MenuItem item = menu.findItem(R.id.action_upvoted);
            item.setChecked(true);
        } else if(page.equals("downvoted")) {
            MenuItem item = menu.findItem(R.id.action_downvoted);
            item.setChecked(true);
        } else if(page.equals("hidden")) {
            MenuItem item = menu.findItem(R.id.action_hidden);
            item.setChecked(true);
        }

        MenuItem menuItem = menu.findItem(R.id.action_friend);

        // Friend and block entries keep their layout titles unless the matching flag is set, then
        // they read remove friend and unblock user.
        if(account.isFriend) {
            menuItem.setTitle(R.string.remove_friend);
        }

        menuItem = menu.findItem(R.id.action_block_user);

        if(account.isBlocked) {
            menuItem.setTitle(R.string.unblock_user);
        }

        navigationView.setNavigationItemSelectedListener(new CallbackDispatcher(18, this));

        View mHeaderView = navigationView.getHeaderView(0);

        // This local rootView is the header's LinearLayout and shadows the rootView field for the
        // rest of the method.
        LinearLayout rootView = mHeaderView.findViewById(R.id.root_view);

        LayoutTransition layoutTransition = new LayoutTransition();
        // Children of the header animate as they appear or disappear, while parent containers are
        // not animated along with them.
        layoutTransition.setAnimateParentHierarchy(false);
        rootView.setLayoutTransition(layoutTransition);

        trophiesView = mHeaderView.findViewById(R.id.recycler_view_trophies);

        trophiesProgress = mHeaderView.findViewById(R.id.progress_bar_trophies);

        //load the content
        trophiesView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The list scrolls horizontally and is not reversed; setHasFixedSize tells the
        // RecyclerView that its size does not depend on adapter content.
        trophiesView.setHasFixedSize(true);

        ImageView iconImageView = mHeaderView.findViewById(R.id.user_icon);
        TextView userTitleTextView = mHeaderView.findViewById(R.id.user_title);
        TextView userNameTextView = mHeaderView.findViewById(R.id.user_name);
        TextView userAgeTextView = mHeaderView.findViewById(R.id.user_age);
        TextView userDescriptionTextView = mHeaderView.findViewById(R.id.user_public_description);

        // Avatar choice: iconImage, then snoovatarImage; if both are empty no image is requested,
        // and a failed load shows the frontpage drawable.
        if(getContext() != null) {
            String avatarUrl = account.iconImage;

            if(avatarUrl.length() == 0)
                avatarUrl = account.snoovatarImage;

            if(avatarUrl.length() > 0) {
                com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> drawableRequestBuilder = com.bumptech.glide.Glide.with(getContext()).load(avatarUrl);
                drawableRequestBuilder = drawableRequestBuilder.transition(com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade());

                drawableRequestBuilder.circleCrop().error(R.drawable.frontpage).into(iconImageView);
            }
        }

        userNameTextView.setText(account.name);

        // An empty title falls back to the username formatted with the prefixed_username string.
        if(account.title.length() > 0) {
            userTitleTextView.setText(account.title);
        } else {
            userTitleTextView.setText(getString(R.string.prefixed_username, account.name));
        }

        // The first two parts of splitAge's result are joined without a separator to form the age
        // text.
        String[] ageUnitPair = DisplayUtils.splitAge(account.createdUtc, false);

        String createdDate = null;
        try {
            // createdUtc is in seconds and is truncated to a long before conversion, e.g.
            // 1500000000.7 becomes 1500000000 s and then 1500000000000 ms; the date uses English
            // month names and the device's default time zone.
            long createdMillis = TimeUnit.SECONDS.toMillis((long) account.createdUtc);
            createdDate = new SimpleDateFormat("dd MMMM yyyy", Locale.US).format(new Date(createdMillis));
        } catch(Exception e) {
            // the date stays empty when it cannot be formatted
        }

        // If formatting failed, createdDate is still null when passed into the redditor_for
        // string.
        userAgeTextView.setText(getString(R.string.redditor_for, ageUnitPair[0] + ageUnitPair[1], createdDate));

        if(account.description.length() > 0) {
            userDescriptionTextView.setText(account.description);
        } else {
            // An empty description hides its view entirely instead of leaving a blank line.
            userDescriptionTextView.setVisibility(View.GONE);
        }

        Chip chipPostKarma = mHeaderView.findViewById(R.id.chip_post_karma);
        Chip chipCommentKarma = mHeaderView.findViewById(R.id.chip_comment_karma);

        // Tapping a chip toasts the same formatted value inside a longer message; listener type 0
        // is post karma and 1 is comment karma.
        chipPostKarma.setText(DisplayUtils.formatKarma(String.valueOf(account.linkKarma)));
        chipCommentKarma.setText(DisplayUtils.formatKarma(String.valueOf(account.commentKarma)));

        chipPostKarma.setOnClickListener(new KarmaClickListener(this, 0));

        chipCommentKarma.setOnClickListener(new KarmaClickListener(this, 1));

        // Started last, once trophiesView and trophiesProgress are assigned, so anything the task
        // reads through this fragment is already set.
        new MessageLoadTask(this).execute();
    }
}
