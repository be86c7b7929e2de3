package app.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Comment;

import app.network.SessionManager;
import app.tasks.SaveTask;
import util.SnackbarHelper;

/**
 * Host hooks for each comment menu action; each receives the comment the menu was opened for.
 * The defaults hand each action to the host's shorter-named callback, so a host overrides either
 * form. The static helpers are the save, share and copy that the profile and inbox screens share.
 */
public interface CommentMenuCallbacks {
    default void onReplyToComment(Comment c) { replyToComment(c); }
    default void onEditComment(Comment c) { editComment(c); }
    default void onDeleteComment(Comment c) { deleteComment(c); }
    default void onSaveComment(Comment c) { saveComment(c); }
    default void onShareComment(Comment c) { shareComment(c); }
    default void onCopyComment(Comment c) { copyComment(c); }

    default void replyToComment(Comment c) { }
    default void editComment(Comment c) { }
    default void deleteComment(Comment c) { }
    default void saveComment(Comment c) { }
    default void shareComment(Comment c) { }
    default void copyComment(Comment c) { }
    default void reportComment(Comment c) { }

    /** Shares the comment's web address through the system chooser. */
    static void share(Activity activity, Comment comment) {
        Intent share = new Intent();
        share.setAction("android.intent.action.SEND");
        share.putExtra("android.intent.extra.SUBJECT", "Share");
        share.putExtra("android.intent.extra.TEXT", "https://www.reddit.com" + comment.permalink);
        share.setType("text/plain");
        activity.startActivity(Intent.createChooser(share, activity.getResources().getText(R.string.action_share_link)));
    }

    /** Copies the comment's body and tells so in a snackbar on root, above anchor (may be null). */
    static void copy(Activity activity, View root, View anchor, Comment comment) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Comment", comment.body);
        clipboard.setPrimaryClip(clip);
        SnackbarHelper snackbar = SnackbarHelper.make(root, R.string.copied_to_clipboard_comment, -1);
        snackbar.setAnchorView(anchor);
        snackbar.show();
    }

    /**
     * The local saved flag flips right after the task is started, so the next call sends the
     * opposite code. When logged out, the flag is untouched and false is returned.
     */
    static boolean save(Comment comment) {
        if (!SessionManager.getInstance().isLoggedIn()) {
            return false;
        }
        if (comment.saved) {
            new SaveTask(comment.name, 3).execute();
            comment.saved = false;
        } else {
            new SaveTask(comment.name, 2).execute();
            comment.saved = true;
        }
        return true;
    }
}
