/*
 * Opens the media or the author's profile for a post card when one of its views is tapped. The
 * action type given to the constructor picks the target: 0 starts the image viewer with the link
 * URL, 1 starts the video player with the same URL, and any other value opens the profile of
 * link.author. Every branch uses the same one-second debounce on this instance's lastClickTime.
 * The holder's item view supplies the Context that starts the activity.
 */
package app.post.holder;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class CardLinkMediaClickListener implements View.OnClickListener {

    public final PostViewHolder holder;
    public final Link link;
    public final int actionType;
    /**
     * Time of the last accepted tap in milliseconds. It starts at 0, and the current clock is far
     * past 1000, so the first tap always passes.
     */
    public long lastClickTime;

    public CardLinkMediaClickListener(final PostViewHolder holder, final Link link, final int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                // The window counts from the last accepted tap, and dropped taps don't move it. If
                // a tap is accepted at 5000, a tap at 5800 is dropped because 800 is not over
                // 1000, while a tap at 6001 goes through.
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    final Intent intent = new Intent(holder.itemView.getContext(), ViewImageActivity.class);

                    intent.putExtra("IMAGE_URL", link.url);
                    holder.itemView.getContext().startActivity(intent);
                }
                break;

            case 1:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    final Intent intent = new Intent(holder.itemView.getContext(), VideoActivity.class);

                    intent.putExtra("URL", link.url);

                    holder.itemView.getContext().startActivity(intent);
                }
                break;

            default:
                if ((System.currentTimeMillis() - lastClickTime) > 1000) {
                    lastClickTime = System.currentTimeMillis();

                    final Intent intent = new Intent(holder.itemView.getContext(), ProfileActivity.class);

                    intent.putExtra("USER", link.author);
                    holder.itemView.getContext().startActivity(intent);
                }
                break;
        }
    }
}
