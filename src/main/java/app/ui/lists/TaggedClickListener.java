/*
 * Handles clicks for a MultiredditFragment by action code. Code 0 opens a fixed status page
 * through LinkOpener. Any other code, when the fragment is not loading, clears endReached and
 * starts a LinkLoadTask.
 */
package app.ui.lists;

import android.view.View;

import app.util.LinkOpener;

public final class TaggedClickListener implements View.OnClickListener
{
    public final int                    action;
    public final MultiredditFragment    target;

    public TaggedClickListener(MultiredditFragment target, int action)
    {
        this.action     = action;
        this.target     = target;
    }

    @Override
    public final void onClick(View view)
    {
        switch(action)
        {
            case 0:
            LinkOpener.open(target.g(), "https://www.redditstatus.com/");
            break;
            default: if (!target.loading)
            {
                // endReached is cleared before the load starts, so the new LinkLoadTask sees it as
                // false.
                target.endReached = false;
                new LinkLoadTask(target, 0).execute();
            }
        }
    }
}
