/*
 * Resolves the comment-loading sort by handing the context, the thread's suggested sort and the
 * use-suggested flag to NetworkUtils.
 */
package app.settings;

import android.content.Context;

import util.NetworkUtils;

/**
 * The sort comments are loaded with.
 */
public final class CommentSort {

    private CommentSort() {
    }

    public static String resolve(Context context, String suggestedSort, boolean useSuggested) {
        return NetworkUtils.resolveCommentSort(context, suggestedSort, useSuggested);
    }
}
