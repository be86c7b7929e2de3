/*
 * Shows a bottom-sheet menu for a single comment. newInstance stores the comment in the arguments,
 * onCreate reads it back, and onAttach requires the host activity to implement
 * CommentMenuCallbacks. Once the view exists, onActivityCreated sets up the menu items, hands item
 * selection to MultiActionHandler, and fills the header with an author chip and the comment body
 * rendered as markdown. Reply, edit and delete start hidden and are shown only when the rules
 * below allow.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.actions.ViewStyler;
import app.network.SessionManager;
import app.ui.handlers.MultiActionHandler;
import markdown.ColorFilterTransform;
import com.google.android.material.chip.Chip;
import com.google.android.material.navigation.NavigationView;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import markdown.CircleCropTransform;
import markdown.ImageDecodeOptions;
import markdown.BitmapTransform;
import markdown.ImageLoader;
import markdown.ImageRequestBuilder;
import markdown.CenterCropTransform;
import markdown.MarkdownQuotePlugin;
import markdown.SpanRenderer;
import markdown.MarkdownTextViewPlugin;
import markdown.BlurTransform;
import markdown.GrayscaleTransform;

public class CommentMenuFragment extends SheetDialogFragment {
    /**
     * Set in onAttach from the host activity; any host that does not implement
     * CommentMenuCallbacks fails there with a ClassCastException.
     */
    public CommentMenuCallbacks callbacks;
    public View rootView;
    /**
     * Stays null unless the arguments hold COMMENT, and onActivityCreated reads it without a
     * check, so the sheet must be built through newInstance.
     */
    public Comment comment;


    /**
     * Required empty public constructor
     */
    public CommentMenuFragment() {
    }


    public static CommentMenuFragment newInstance(Comment comment) {
        CommentMenuFragment f = new CommentMenuFragment();
        Bundle args = new Bundle();
        // The "COMMENT" key must match the one onCreate looks for.
        args.putParcelable("COMMENT", comment);
        f.setArguments(args);
        return f;
    }

    @Override
    public final void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (CommentMenuCallbacks) context;
        }
        catch (ClassCastException e) {
            // Rethrows with the host named in the message, so the missing interface is easy to
            // spot.
            throw new ClassCastException(context.toString() + " must implement CommentMenuFragment.Callbacks");
        }
    }

    @Override
    public final void onCreate(Bundle b) {
        super.onCreate(b);
        if (getArguments() != null && getArguments().containsKey("COMMENT")) {
            comment = (Comment) getArguments().getParcelable("COMMENT");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_comment_menu, container, false);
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
    public final void onViewCreated(View view, Bundle b) {
        // Kept for onActivityCreated, which runs after this and finds every view through rootView.
        rootView = view;
    }

    @Override
    public final void onActivityCreated(Bundle b) {
        super.onActivityCreated(b);

        NavigationView navigationView = rootView.findViewById(R.id.navigation_view);

        Menu m = navigationView.getMenu();

        MenuItem saveItem = m.findItem(R.id.action_save);
        // The title follows the comment's current saved flag, so a comment with saved true shows
        // the unsave label.
        saveItem.setTitle(getString(comment.saved ? R.string.action_unsave : R.string.action_save));

        // Reply, edit and delete are first disabled and hidden, so they stay off on any screen
        // that does not meet the checks below.
        MenuItem replyItem = m.findItem(R.id.action_reply);
        replyItem.setEnabled(false);
        replyItem.setVisible(false);

        MenuItem editItem = m.findItem(R.id.action_edit);
        editItem.setEnabled(false);
        editItem.setVisible(false);

        MenuItem deleteItem = m.findItem(R.id.action_delete);
        deleteItem.setEnabled(false);
        deleteItem.setVisible(false);

        // Reply needs both a CommentsActivity host and a logged-in session. Edit and delete also
        // need the comment author to equal the session username, compared by calling equals on
        // comment.author.
        if ((getActivity() instanceof CommentsActivity) && SessionManager.getInstance().isLoggedIn()) {
            replyItem.setEnabled(true);
            replyItem.setVisible(true);

            if (comment.author.equals(SessionManager.getInstance().username)) {
                editItem.setEnabled(true);
                editItem.setVisible(true);

                deleteItem.setEnabled(true);
                deleteItem.setVisible(true);
            }
        }

        // Each selected menu item goes to MultiActionHandler, which is built with this fragment.
        navigationView.setNavigationItemSelectedListener(new MultiActionHandler(21, this));


        // The first header view of the navigation view holds the author chip and the comment body
        // text.
        View hView = navigationView.getHeaderView(0);

        Chip chip = hView.findViewById(R.id.chip_author);
        chip.setText(comment.author);
        // The author chip opens the author's profile and closes the sheet.
        chip.setOnClickListener(v -> {
            startActivity(new Intent(getActivity(), ProfileActivity.class).putExtra("USER", comment.author));
            dismiss();
        });

        TextView commentText = hView.findViewById(R.id.comment_body);

        // The body is rendered only while an activity is attached, because the image loader
        // builder is made from it.
        if (getActivity() != null) {
            /** Markdown comment body */
            SpanRenderer renderer = new SpanRenderer();
            renderer.register(new MarkdownQuotePlugin(1));

            // Each add call registers a plugin or transform with the builder in the order shown,
            // and build().render writes comment.body into commentText.
            ImageRequestBuilder builder = ImageLoader.builder(getActivity());
            builder.add(MarkdownTextViewPlugin.create(getActivity()));
            builder.add(new BitmapTransform());
            builder.add(renderer);
            builder.add(new BlurTransform(1));
            builder.add(new CenterCropTransform());
            builder.add(new CircleCropTransform());
            builder.add(new GrayscaleTransform());
            builder.add(new ColorFilterTransform());
            builder.add(new BlurTransform(0));
            builder.add(new ImageDecodeOptions());
            builder.add(new ViewStyler(4, this));
            builder.build().render(commentText, comment.body);
        }
    }

}
