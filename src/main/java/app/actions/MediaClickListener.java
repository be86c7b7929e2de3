/*
 * Handles taps on media from the comments screen, chosen by action: 0 and 1 both open
 * VideoActivity with the link's url under "URL", 2 passes the url to LinkOpener.openLink, and any
 * other value opens ViewImageActivity with item itself as the image address. item must therefore
 * be a Link for actions 0 to 2 and a String otherwise, or the cast throws. All branches share one
 * one-second debounce on lastClickTime.
 */
package app.actions;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.util.LinkOpener;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class MediaClickListener implements View.OnClickListener {
    public final int action;
    public final CommentsActivity context;
    public final Object item;
    public long lastClickTime;

    public MediaClickListener(CommentsActivity commentsActivity, Object obj, int i) {
        this.action = i;
        this.context = commentsActivity;
        this.item = obj;
        this.lastClickTime = 0L;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        Object obj = this.item;
        // The CommentsActivity serves only as a plain Context for building intents and starting
        // activities.
        Context context = this.context;
        switch (i) {
            case 0:
                // The timestamp moves only on accepted clicks, so taps at 10000, 10300, 10600 and
                // 10900 open the video once, and a tap at 11200 opens it again, since 11200 -
                // 10000 = 1200.
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent = new Intent(context, VideoActivity.class);
                    intent.putExtra("URL", ((Link) obj).url);
                    context.startActivity(intent);
                    return;
                }
                return;
            case 1:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent2 = new Intent(context, VideoActivity.class);
                    intent2.putExtra("URL", ((Link) obj).url);
                    context.startActivity(intent2);
                    return;
                }
                return;
            case 2:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    LinkOpener.openLink(context, ((Link) obj).url);
                    return;
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    Intent intent3 = new Intent(context, ViewImageActivity.class);
                    // In this branch the payload is the image URL string itself, not a Link.
                    intent3.putExtra("IMAGE_URL", (String) obj);
                    context.startActivity(intent3);
                    return;
                }
                return;
        }
    }
}
