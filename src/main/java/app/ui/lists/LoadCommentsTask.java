/*
 * Expands a comment's moreChildren list in a CommentsFragment. doInBackground sends those entries
 * to RedditApi.loadMoreChildren with the fragment's link and sortOrder, and returns the combined
 * result, or null on empty input or any exception. onPostExecute removes the comment from the
 * adapter's list and from its parent's replies. It then inserts the loaded comments at the
 * comment's old position, or only removes the comment when nothing came back. It clears the
 * fragment's loading flag when done or cancelled.
 */
package app.ui.lists;

import android.os.AsyncTask;

import com.elneren.nfr.apis.reddit.things.Comment;

import json.JsonArray;
import app.network.RedditApi;
import app.recycler.AdapterNotifier;

import adapters.CommentsAdapter;

import java.util.ArrayList;
import java.util.List;

public final class LoadCommentsTask extends AsyncTask<Integer, Integer, List>
{
    public final CommentsFragment   fragment;
    /**
     * comment is the entry being expanded and then removed. parent goes to the API call, while the
     * parent used for removal is looked up again through adapter.findParent.
     */
    public final Comment            comment;
    public final Comment            parent;

    public LoadCommentsTask(CommentsFragment fragment, Comment comment, Comment parent)
    {
        this.fragment   = fragment;
        this.comment    = comment;
        this.parent     = parent;
    }

    @Override
    public final void onPreExecute()
    {
        super.onPreExecute();
    }

    @Override
    public final List doInBackground(Integer... integers)
    {
        try
        {
            // Returning null for a missing or empty list makes onPostExecute just remove the
            // comment.
            if (comment.moreChildren == null || comment.moreChildren.size() == 0) { return null; }
            List moreChildren = new ArrayList<>();
            int childrenCount = comment.moreChildren.size();
            // Example: 250 entries give the sublists 0-100, 100-200 and 200-250, so three API
            // calls run and their results are appended in that order.
            if (childrenCount > 100)
            {
                // request the children in chunks of at most 100
                ArrayList moreChildrenCopy = comment.moreChildren;
                ArrayList<List> lists = new ArrayList<>();
                int pos = 0;
                while (pos < moreChildrenCopy.size())
                {
                    // subList returns views backed by comment.moreChildren, so that list must not
                    // be structurally changed while these calls run.
                    lists.add(moreChildrenCopy.subList(pos, Math.min(pos + 100, moreChildrenCopy.size())));
                    pos += 100;
                }
                for (List list : lists)
                {
                    JsonArray json = new JsonArray();
                    json.addAll(list);
                    fragment.g();
                    moreChildren.addAll(RedditApi.loadMoreChildren(fragment.link, json, parent, fragment.sortOrder));
                }
                return moreChildren;
            }
            else
            {
                fragment.g();
                // Up to 100 entries go in one call, with the list passed as is.
                moreChildren.addAll(RedditApi.loadMoreChildren(fragment.link, comment.moreChildren, parent, fragment.sortOrder));
            }
            return moreChildren;
        }
        catch (Exception e)
        {
            // A failure in any chunk discards the chunks already loaded, and the null result makes
            // onPostExecute remove the comment.
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public final void onProgressUpdate(Integer... values)
    {
        super.onProgressUpdate(values);
    }

    @Override
    public final void onPostExecute(List result)
    {
        // When u() is false the result is dropped and loading is left unchanged.
        if (!fragment.u()) { return; }
        if (result == null || result.size() <= 0)
        {
            CommentsAdapter adapter = fragment.adapter;
            List things = adapter.comments;
            // The index is taken before the removal so that the notifier calls can use the old
            // position.
            int position = things.indexOf(comment);
            things.remove(comment);
            Comment parentThing = adapter.findParent(comment);
            if (parentThing != null) { parentThing.replies.remove(comment); }
            AdapterNotifier notifier = adapter.notifier;
            notifier.notifyItemsRemoved(position, 1);
            // The item just above the removed one is also marked changed, so it is redrawn.
            notifier.notifyItemsChanged(position - 1, 1, null);
        } else {
            CommentsAdapter adapter = fragment.adapter;
            List things = adapter.comments;
            AdapterNotifier notifier = adapter.notifier;
            // A null list skips the update, but loading is still cleared below.
            if (things != null)
            {
                try
                {
                    int position = things.indexOf(comment);
                    things.remove(comment);
                    Comment parentThing = adapter.findParent(comment);
                    if (parentThing != null) { parentThing.replies.remove(comment); }
                    notifier.notifyItemsRemoved(position, 1);
                    // Example: for a comment at index 5 and 3 results, index 5 is removed, then
                    // the results fill 5 to 7, with removed(5,1) and inserted(5,3) notified.
                    things.addAll(position, result);
                    notifier.notifyItemsInserted(position, result.size());
                } catch (IndexOutOfBoundsException ignored) { }
            }
        }
        fragment.loading = false;
    }

    @Override
    public final void onCancelled()
    {
        super.onCancelled();
        // Resets loading even though no result was applied.
        fragment.loading = false;
    }
}
