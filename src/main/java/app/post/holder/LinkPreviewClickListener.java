/*
 * Opens the media or the author's profile for a PostViewHolder2 row when tapped. Action type 0
 * starts the image viewer with the link URL, 1 starts the video player with that URL, and any
 * other value opens the profile of link.author. Each branch applies a one-second debounce on this
 * instance's lastClickTime, and the holder's item view supplies the Context.
 */
package app.post.holder;

import android.content.Intent;
import android.view.View;

import com.elneren.nfr.activities.ProfileActivity;
import com.elneren.nfr.activities.VideoActivity;
import com.elneren.nfr.activities.ViewImageActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class LinkPreviewClickListener implements View.OnClickListener {

    public final PostViewHolder2 holder;
    public final Link link;
    public final int actionType;
    public long lastClickTime;

    public LinkPreviewClickListener(final PostViewHolder2 holder, final Link link, final int actionType) {
        this.actionType = actionType;
        this.holder = holder;
        this.link = link;
        this.lastClickTime = 0;
    }

    @Override
    public final void onClick(View view) {
        switch (actionType) {
            case 0:
                // Only taps more than 1000 ms after the last accepted one get through. A dropped
                // tap leaves lastClickTime unchanged, so it does not extend the window.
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
                // Every action type other than 0 and 1 ends here, so an unexpected value opens the
                // profile.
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
