/*
 * Bottom-sheet menu of actions for one post, whose Link arrives in the "LINK" argument. Its host
 * context must implement CommentsMenuCallbacks, and the cast is checked on attach. Once the
 * activity is created, menu titles are set from the post's saved and hidden flags and its
 * subreddit. Edit and delete are shown only to the post's author, and item selection is handed to
 * an EventDispatcher built with code 17.
 */
package app.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;

import app.network.SessionManager;
import app.ui.handlers.EventDispatcher;

import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

public class CommentsMenuFragment extends m7.f_2 {

    public CommentsMenuCallbacks callbacks;

    public View rootView;

    public Link link;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement the interface fails here with a ClassCastException
            // naming the context, so misuse shows up at attach time rather than at the first
            // callback.
            callbacks = (CommentsMenuCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement CommentsActivityMenuFragment.Callbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without the "LINK" argument, link stays null, and onActivityCreated reads it unguarded,
        // so callers must always supply it.
        if (getArguments() != null && getArguments().containsKey("LINK")) {
            link = getArguments().getParcelable("LINK");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                                 ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_comments_menu, container, false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // This is kept so that onActivityCreated, which runs after this, can look up the
        // navigation view.
        this.rootView = view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Dialog dialog = getDialog();

        // Only when the fragment runs as a dialog does it get an ExpandOnShowListener, built with
        // argument 0.
        if(null != dialog)
            dialog.setOnShowListener(new ExpandOnShowListener(dialog, 0));

        final NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        Menu menu = navigationView.getMenu();
        menu.findItem(R.id.action_save).setTitle(getString(link.saved ?
                R.string.action_unsave : R.string.action_save));

        menu.findItem(R.id.action_hide).setTitle(getString(link.hidden ?
                R.string.action_unhide : R.string.action_hide));

        menu.findItem(R.id.action_go_to_subreddit).setTitle(
                getString(R.string.go_to_subreddit_named, link.subreddit));

        // Edit and delete are hidden and disabled unless the session is logged in and its username
        // equals the post author, ignoring case.
        if(!SessionManager.getInstance().isLoggedIn()
                || ( SessionManager.getInstance().isLoggedIn()
                    && !SessionManager.getInstance().username
                        .equalsIgnoreCase(link.author))) {
            menu.findItem(R.id.action_edit_post).setVisible(false);
            menu.findItem(R.id.action_edit_post).setEnabled(false);
            menu.findItem(R.id.action_delete_post).setVisible(false);
            menu.findItem(R.id.action_delete_post).setEnabled(false);
        }

        // The author of a link post still sees Edit, but disabled; only self posts stay editable.
        if(SessionManager.getInstance().isLoggedIn() && SessionManager.getInstance()
                .username.equalsIgnoreCase(link.author)
                && !link.selfPost)
            menu.findItem(R.id.action_edit_post).setEnabled(false);

        // Each tapped item goes to the dispatcher along with this fragment.
        navigationView.setNavigationItemSelectedListener(
                new EventDispatcher(17, this));

    }
}
