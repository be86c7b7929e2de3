/*
 * When the search sheet's dialog is shown, stores its BottomSheetBehavior in the fragment and
 * scrolls the fragment's list to the current subreddit, expanding the sheet unless that entry is
 * the first one.
 */
package app.ui;

import android.content.DialogInterface;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

public final class SubredditSheetShowListener implements DialogInterface.OnShowListener {

    public final SubredditSearchFragment fragment;

    public SubredditSheetShowListener(SubredditSearchFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onShow(DialogInterface dialog)
    {
        // The cast requires the dialog to be a Material BottomSheetDialog.
        com.google.android.material.bottomsheet.BottomSheetDialog dialog1 = (com.google.android.material.bottomsheet.BottomSheetDialog) dialog;
        fragment.bottomSheetBehavior = dialog1.getBehavior();

        if (fragment.subreddit != null && fragment.subredditList != null)
        {
            int index = fragment.subredditList.indexOf(fragment.subreddit);
            if (index != -1)
            {
                fragment.recyclerView.scrollToPosition(index);
                // An entry found at index 0 only scrolls, while one at index 5, for example,
                // scrolls and then expands the sheet; the behavior is checked for null before use.
                if (index > 0 && fragment.bottomSheetBehavior != null)
                    fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        }
    }
}
