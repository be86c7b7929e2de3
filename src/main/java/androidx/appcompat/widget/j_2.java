package androidx.appcompat.widget;

import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.elneren.nfr.R;

import app.reports.RedditLoadTask;
import app.ui.lists.LinkLoadTask;

/**
 * Shows the bad-request toast of a list load on the UI thread: kind 27 the comments list, 28 the
 * inbox (both loaded by a RedditLoadTask), 29 a multireddit (loaded by a LinkLoadTask). arg is the
 * ApiException whose message is shown.
 */
public final class j_2 implements Runnable {
    public final Object owner;
    public final int kind;
    public final Object arg;

    public j_2(Object owner, int kind, Object arg) {
        this.owner = owner;
        this.kind = kind;
        this.arg = arg;
    }

    @Override
    public final void run() {
        Fragment fragment;
        switch (kind) {
            case 29:
                fragment = ((LinkLoadTask) owner).fragment;
                break;
            default:
                fragment = (Fragment) ((RedditLoadTask) owner).target;
                break;
        }
        if (fragment.getActivity() == null) {
            return;
        }
        String message = ((Exception) arg).getMessage();
        if (message == null) {
            message = "";
        }
        Toast.makeText(fragment.getActivity(), fragment.getString(R.string.bad_request, message), Toast.LENGTH_SHORT).show();
    }
}
