/*
 * Long-press handler for a post that opens its menu through the ActionBinder. Both branches of the
 * switch make the same call, so type does not change the result. Returning true marks the long
 * press as consumed.
 */
package app.post.holder;

import android.view.View;

import com.elneren.nfr.apis.reddit.things.Link;

import callbacks.ActionBinder;

public final class LinkLongClickListener implements View.OnLongClickListener {

    public final ActionBinder callbacks;
    public final Link link;
    public final int type;

    public LinkLongClickListener(final ActionBinder callbacks, final Link link, final int type) {
        this.type = type;
        this.callbacks = callbacks;
        this.link = link;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (this.type) {
            case 0:
                this.callbacks.showMenu(this.link);
                break;

            default:
                this.callbacks.showMenu(this.link);
                break;
        }

        return true;
    }
}
