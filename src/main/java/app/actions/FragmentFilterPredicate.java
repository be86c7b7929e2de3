/*
 * A Predicate over Fragment objects, used to pick SubredditFragment pages out of a fragment
 * manager's list. Kind 0 accepts only those currently visible, and any other kind accepts those
 * that are merely added. An element that is not a Fragment throws ClassCastException.
 */
package app.actions;

import androidx.fragment.app.Fragment;
import app.ui.lists.SubredditFragment;

import java.util.function.Predicate;

public final class FragmentFilterPredicate implements Predicate {
    public final int kind;

    public FragmentFilterPredicate(int i) {
        this.kind = i;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int i = this.kind;
        boolean z = true;
        boolean z10 = false;
        switch (i) {
            case 0:
                Fragment fragment = (Fragment) obj;
                if ((fragment instanceof SubredditFragment) && fragment.isVisible()) {
                    z10 = true;
                }
                return z10;
            default:
                Fragment fragment2 = (Fragment) obj;
                if (!(fragment2 instanceof SubredditFragment) || !fragment2.isAdded()) {
                    z = false;
                }
                return z;
        }
    }
}
