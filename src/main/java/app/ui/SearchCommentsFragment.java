/*
 * Dialog for searching the comments passed in its "COMMENTS" argument. It holds the state shared
 * with CommentSearchNavListener: the matches list, the current comment, the query, the up/down
 * buttons and the match-count field. Typing in the search field goes to a text watcher built with
 * code 4 and this fragment, while the two button listeners step through matches. Cancelling the
 * dialog asks the host to clear highlights. The host must implement SearchCommentsCallbacks and,
 * for highlighting, must also be a CommentsActivity.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.widget.b3_2;

import com.google.android.material.textfield.TextInputLayout;
import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;

import java.util.ArrayList;

public class SearchCommentsFragment extends m7.f_2 {

    public SearchCommentsCallbacks callbacks;

    public View rootView;

    /**
     * Null when the "COMMENTS" argument is absent; onActivityCreated then treats it like an empty
     * list.
     */
    public ArrayList<Comment> comments;

    public TextInputLayout matchCountLayout;

    public ImageButton upButton, downButton;

    /**
     * Search text passed along with each highlighted comment; it stays null until something sets
     * it.
     */
    public String query = null;

    /**
     * Final, so the navigation listeners keep referring to the same list; its contents are what
     * they step through, in order.
     */
    public final ArrayList<Comment> matches = new ArrayList<>();
    /**
     * The match now highlighted; while it is null, navigation clicks do nothing.
     */
    public Comment currentComment = null;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            callbacks = (SearchCommentsCallbacks) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement SearchCommentsFragment.Callbacks");
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null && getArguments().containsKey("COMMENTS")) {
            comments = getArguments()
                    .getParcelableArrayList("COMMENTS");
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                           ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_comments, container, false);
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
        this.rootView = view;
    }

    /**
     * Casting callbacks to CommentsActivity throws unless the host is that activity.
     */
    @Override
    public void onCancel(DialogInterface dialogInterface) {
        ((CommentsActivity) callbacks).clearCommentHighlights();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // A null or empty list shows a toast and calls dismiss() instead of wiring the views.
        if(null != comments && comments.size() > 0) {

            if(null != getDialog()) {
                getDialog().setOnShowListener(new ExpandOnShowListener(getDialog(), 2));
            }

            this.matchCountLayout = rootView.findViewById(R.id.text_input_layout);
            this.upButton = rootView.findViewById(R.id.btn_up);
            this.downButton = rootView.findViewById(R.id.btn_down);

            // Both buttons start disabled, so nothing can be stepped through before matches exist.
            upButton.setEnabled(false);
            downButton.setEnabled(false);

            // 0 builds the up listener and 1 the down listener; both share this fragment's state.
            upButton.setOnClickListener(new CommentSearchNavListener(
                    this,0));
            downButton.setOnClickListener(new CommentSearchNavListener(
                    this,1));

            EditText searchInput = rootView.findViewById(R.id.edit_text);
            searchInput.addTextChangedListener(new b3_2(4,
                    this));

        } else {
            Toast.makeText(getContext(), R.string.no_comments,
                    Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
