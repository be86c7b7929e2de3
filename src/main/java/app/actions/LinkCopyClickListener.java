/*
 * Click handler that opens the crosspost target of a link through LinkOpener and ignores repeat
 * taps within one second.
 */
package app.actions;

import android.view.View;

import app.util.LinkOpener;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class LinkCopyClickListener implements View.OnClickListener {
    public final CommentsActivity activity;
    public final Link link;
    public long lastClickTime;

    public LinkCopyClickListener(CommentsActivity activity, Link link) {
        this.activity = activity;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public void onClick(final View v) {
        // A null crosspost URL returns before the debounce check, so such taps leave lastClickTime
        // untouched; link.crosspost itself must be non-null.
        if (link.crosspost.url == null) return;

        if ((System.currentTimeMillis() - lastClickTime) > 1000) {
            lastClickTime = System.currentTimeMillis();
            LinkOpener.open(activity, link.crosspost.url);
        }
    }
}
