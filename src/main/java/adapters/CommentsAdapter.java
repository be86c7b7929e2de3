package adapters;

import androidx.fragment.app.FragmentActivity;

import com.elneren.nfr.apis.reddit.things.Link;

import java.util.LinkedList;

/**
 * The comment tree adapter of the comments screen, under the name CommentsFragment and
 * LoadCommentsTask use. All behaviour is CommentAdapter's.
 */
public final class CommentsAdapter extends CommentAdapter
{
    public CommentsAdapter(FragmentActivity activity, Link link, String linkId, LinkedList comments, app.ui.handlers.MultiActionHandler actions)
    {
        super(activity, link, linkId, comments, actions);
    }
}
