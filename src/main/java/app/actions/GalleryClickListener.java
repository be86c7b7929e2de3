/*
 * Opens RedditGalleryActivity at a given page of a post's gallery from one of three hosts chosen
 * by action: 0 a CommentsActivity, 1 a PostViewHolder, any other value a PostViewHolder2. Every
 * branch sends the same two extras, the gallery items under "REDDIT_GALLERY" and the start page
 * under "INITIAL_PAGE_NUMBER". The branches differ only in which Context builds and starts the
 * intent. Each instance keeps its own timestamp, so the one-second debounce applies per listener,
 * not across views.
 */
package app.actions;

import android.content.Intent;
import android.view.View;

import app.post.holder.PostViewHolder;
import app.post.holder.PostViewHolder2;
import com.elneren.nfr.activities.CommentsActivity;
import com.elneren.nfr.activities.RedditGalleryActivity;
import com.elneren.nfr.apis.reddit.things.Link;

public final class GalleryClickListener implements View.OnClickListener {
    public final int action;
    public final Object host;
    public final Link gallery;
    public final int page;
    /**
     * Milliseconds of the last accepted click, updated only when a click passes; clicks at 5000
     * and 5800 open one gallery, and a third at 6100 opens another because 6100 - 5000 = 1100
     * exceeds 1000.
     */
    public long lastClickTime;

    /**
     * Arguments arrive as host, gallery, page, then action.
     */
    public GalleryClickListener(Object obj, Link link, int i, int i10) {
        this.action = i10;
        this.host = obj;
        this.gallery = link;
        this.page = i;
        this.lastClickTime = 0L;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int i = this.action;
        int i10 = this.page;
        Link link = this.gallery;
        Object obj = this.host;
        switch (i) {
            case 0:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    CommentsActivity commentsActivity = (CommentsActivity) obj;
                    Intent intent = new Intent(commentsActivity, RedditGalleryActivity.class);
                    intent.putExtra("REDDIT_GALLERY", link.galleryItems);
                    intent.putExtra("INITIAL_PAGE_NUMBER", i10);
                    commentsActivity.startActivity(intent);
                    return;
                }
                return;
            case 1:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    PostViewHolder postViewHolder = (PostViewHolder) obj;
                    // A view holder is not a Context, so its item view's context both builds the
                    // intent and starts the activity.
                    Intent intent2 = new Intent(postViewHolder.itemView.getContext(), RedditGalleryActivity.class);
                    intent2.putExtra("REDDIT_GALLERY", link.galleryItems);
                    intent2.putExtra("INITIAL_PAGE_NUMBER", i10);
                    postViewHolder.itemView.getContext().startActivity(intent2);
                    return;
                }
                return;
            default:
                if (System.currentTimeMillis() - this.lastClickTime > 1000) {
                    this.lastClickTime = System.currentTimeMillis();
                    PostViewHolder2 postViewHolder2 = (PostViewHolder2) obj;
                    Intent intent3 = new Intent(postViewHolder2.itemView.getContext(), RedditGalleryActivity.class);
                    intent3.putExtra("REDDIT_GALLERY", link.galleryItems);
                    intent3.putExtra("INITIAL_PAGE_NUMBER", i10);
                    postViewHolder2.itemView.getContext().startActivity(intent3);
                    return;
                }
                return;
        }
    }
}
