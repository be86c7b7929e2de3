/*
 * Deletes a comment or a link by passing its name to the parent delete task, and updates
 * CommentsActivity with the outcome. The chosen constructor sets kind, 0 for a Comment and 1 for a
 * Link, and every later callback branches on it. onPreExecute shows a progress dialog with a
 * deleting message. onPostExecute forwards the Boolean result to onDeleteResult. That method
 * dismisses the dialog and then removes the comment from the list, or closes the screen for a
 * link, or shows a failure snackbar.
 */
package app.actions;

import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Comment;
import com.elneren.nfr.apis.reddit.things.Link;

import app.ui.lists.CommentsFragment;
import app.ui2.ProgressDialog2;
import adapters.CommentAdapter;
import model.Thing;
import com.google.android.material.snackbar.Snackbar;

public final class DeleteItemTask extends app.reddit.tasks.DeleteItemTask {

    /**
     * 0 means the item is a Comment and any other value means a Link; only the constructors set
     * it.
     */
    public final int kind;

    public final CommentsActivity activity;
    public final Thing item;
    /**
     * One dialog per task: it is shown in onPreExecute and dismissed in onDeleteResult if it is
     * still showing.
     */
    public final ProgressDialog2 progressDialog;

    public DeleteItemTask(CommentsActivity activity, Comment item) {
        super(item.name);
        kind = 0;
        this.activity = activity;
        this.item = item;
        progressDialog = new ProgressDialog2(activity);
    }

    public DeleteItemTask(CommentsActivity activity, Link item) {
        super(item.name);
        kind = 1;
        this.activity = activity;
        this.item = item;
        progressDialog = new ProgressDialog2(activity);
    }

    public final void onDeleteResult(Boolean result) {
        switch (kind) {
            case 0:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    CommentsFragment commentsFragment = activity.commentsFragment;
                    if (commentsFragment != null) {
                        CommentAdapter adapter = commentsFragment.adapter;
                        if (adapter != null) {
                            Comment comment = (Comment) item;
                            // The index is taken before removal, so it still points at the deleted
                            // row for the adapter notifications. The comment is removed from the
                            // flat list and, when findParent returns a parent, from that parent's
                            // replies too, so the list and the tree agree.
                            int position = adapter.comments.indexOf(comment);
                            adapter.comments.remove(comment);
                            Comment parent = adapter.findParent(comment);
                            if (parent != null) {
                                parent.replies.remove(comment);
                            }
                            // drop the removed row and refresh the row above it
                            CommentAdapter recyclerAdapter = adapter;
                            recyclerAdapter.notifyItemRangeRemoved(position, 1);
                            recyclerAdapter.notifyItemRangeChanged(position - 1, 1, null);
                        }
                    }
                } else {
                    // -1: short snackbar duration
                    Snackbar
                            .make(
                                    activity.rootView, activity.getString(R.string.deleting_comment_failed),
                                    -1)
                            .show();
                }
                break;
            default:
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                if (result) {
                    Toast.makeText(activity, activity.getString(R.string.link_deleted), Toast.LENGTH_LONG).show();
                    // A deleted link leaves nothing to show, so the activity is finished right
                    // after the toast.
                    activity.finish();
                } else {
                    Snackbar
                            .make(
                                    activity.rootView, activity.getString(R.string.deleting_link_failed),
                                    -1)
                            .show();
                }
                break;
        }
    }

    @Override
    public final void onPostExecute(Boolean result) {
        // Both branches call onDeleteResult; the handling that depends on kind lives there.
        switch (kind) {
            case 0:
                onDeleteResult(result);
                break;
            default:
                onDeleteResult(result);
                break;
        }
    }

    @Override
    public final void onPreExecute() {
        switch (kind) {
            case 0:
                progressDialog.setMessage(activity.getString(R.string.deleting_comment));
                progressDialog.show();
                break;
            default:
                progressDialog.setMessage(activity.getString(R.string.deleting_link));
                progressDialog.show();
                break;
        }
    }
}
