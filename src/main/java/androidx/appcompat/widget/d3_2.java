package androidx.appcompat.widget;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import app.ui.GoToBottomSheetFragment;
import app.ui.SubredditSearchFragment;

/**
 * The app's multi-kind focus listener for the search sheets; w is the owning fragment. When the
 * search field gains focus the sheet is expanded so the keyboard does not cover the results.
 * Kind 1 is the subreddit search sheet, any other kind the go-to sheet.
 */
public final class d3_2 implements View.OnFocusChangeListener {
    public final int kind;
    public final Object w;

    public d3_2(int kind, Object w) {
        this.kind = kind;
        this.w = w;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (!hasFocus) {
            return;
        }
        switch (kind) {
            case 1: {
                SubredditSearchFragment fragment = (SubredditSearchFragment) w;
                if (fragment.bottomSheetBehavior != null) {
                    fragment.bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            }
            default: {
                GoToBottomSheetFragment fragment = (GoToBottomSheetFragment) w;
                if (fragment.bottomSheet != null) {
                    BottomSheetBehavior.from(fragment.bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                break;
            }
        }
    }
}
