package com.elneren.nfr.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;

import app.actions.InboxClickListener;
import app.ui.CommentMenuCallbacks;
import app.ui.InboxMenuCallbacks;
import app.ui.lists.InboxFragment;
import app.ui.lists.InboxFragmentCallbacks;
import base.BaseActivity;
import util.SnackbarHelper;

/**
 * The signed-in user's inbox, one category at a time ("inbox", "comments", "selfreply",
 * "mentions", "messages" or "sent"). The title opens the inbox menu sheet, whose items call
 * showCategory. A long-pressed comment reply or mention opens the comment menu sheet, whose save,
 * share and copy items land here.
 */
public class InboxActivity extends BaseActivity implements InboxFragmentCallbacks, InboxMenuCallbacks,
        CommentMenuCallbacks {

    public CoordinatorLayout rootLayout;
    public TextView titleView;
    public String page = "inbox";
    public InboxFragment inboxFragment;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inbox);

        rootLayout = findViewById(R.id.root_view);
        titleView = findViewById(R.id.title);
        titleView.setOnClickListener(new InboxClickListener(this, 0));

        if (savedInstanceState != null && savedInstanceState.getString("page") != null) {
            page = savedInstanceState.getString("page");
        }
        titleView.setText(getString(titleFor(page)));
        // After recreation the fragment for the saved page is reused.
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("fragment_inbox_" + page);
        showCategory(fragment instanceof InboxFragment ? (InboxFragment) fragment : null, page);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        outState.putString("page", page);
        super.onSaveInstanceState(outState);
    }

    /**
     * A null fragment builds a new InboxFragment for the category; a given one is only recorded.
     */
    public final void showCategory(InboxFragment fragment, String category) {
        page = category;
        if (fragment == null) {
            InboxFragment newFragment = new InboxFragment();
            Bundle args = new Bundle();
            args.putString("PAGE", category);
            newFragment.setArguments(args);
            inboxFragment = newFragment;
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, newFragment, "fragment_inbox_" + category)
                    .commit();
        } else {
            inboxFragment = fragment;
        }
    }

    @Override
    public final void saveComment(Comment comment) {
        if (!CommentMenuCallbacks.save(comment)) {
            SnackbarHelper.make(rootLayout, R.string.requires_login, -1).show();
        }
    }

    @Override
    public final void shareComment(Comment comment) {
        CommentMenuCallbacks.share(this, comment);
    }

    @Override
    public final void copyComment(Comment comment) {
        CommentMenuCallbacks.copy(this, rootLayout, null, comment);
    }

    public static int titleFor(String category) {
        switch (category) {
            case "comments":
                return R.string.comment_replies;
            case "selfreply":
                return R.string.post_replies;
            case "mentions":
                return R.string.username_mentions;
            case "messages":
                return R.string.messages;
            case "sent":
                return R.string.sent;
            default:
                return R.string.inbox;
        }
    }
}
