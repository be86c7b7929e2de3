/*
 * Click handler for the karma chips that toasts the post or comment karma of the fragment's
 * account, chosen by a type code.
 */
package app.ui;

import android.view.View;
import android.widget.Toast;

import com.elneren.nfr.R;

import app.callbacks.DisplayUtils;

public final class KarmaClickListener implements View.OnClickListener {
    public final int type;
    public final ProfileMenuFragment fragment;
    public KarmaClickListener(ProfileMenuFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Type 0 shows post karma; every other value shows comment karma, so the chip wired with 1
        // falls to the default branch. The account is read from the fragment at click time.
        switch (type) {
            case 0:
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.post_karma, DisplayUtils.formatKarma(String.valueOf(fragment.account.linkKarma))), Toast.LENGTH_SHORT).show();
                break;
            default:
                Toast.makeText(fragment.getContext(), fragment.getString(R.string.comment_karma, DisplayUtils.formatKarma(String.valueOf(fragment.account.commentKarma))), Toast.LENGTH_SHORT).show();
        }
    }
}
