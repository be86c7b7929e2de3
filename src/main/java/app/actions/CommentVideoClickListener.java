/*
 * Opens the post's video in RedditVideoActivity from the comments screen, passing the HLS stream
 * address under "url" and a fallback address under "fallback_url", both read from link.media at
 * click time.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditVideoActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class CommentVideoClickListener implements View.OnClickListener {
    public final CommentsActivity activity;
    /**
     * Time of the last accepted click in milliseconds; starting at 0 lets the first click pass the
     * one-second check.
     */
    public long lastClickTime;
    public final Link link;

    public CommentVideoClickListener(CommentsActivity commentsActivity, Link link) {
        this.activity = commentsActivity;
        this.link = link;
        this.lastClickTime = 0L;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Ignores repeated clicks within one second
        if (System.currentTimeMillis() - this.lastClickTime > 1000) {
            this.lastClickTime = System.currentTimeMillis();
            CommentsActivity commentsActivity = this.activity;
            Link link = this.link;
            Intent intent = new Intent(commentsActivity, RedditVideoActivity.class);
            // link.media must be non-null when clicked, otherwise reading hlsUrl throws a
            // NullPointerException.
            intent.putExtra("url", link.media.hlsUrl);
            intent.putExtra("fallback_url", link.media.fallbackUrl);
            commentsActivity.startActivity(intent);
        }
    }
}
