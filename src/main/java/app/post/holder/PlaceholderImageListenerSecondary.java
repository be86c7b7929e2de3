/*
 * Hides a PostViewHolder2 row's image loading indicators through the two methods of the interface
 * it implements. a casts the received resource to a Drawable and passes it to onImageReady, which
 * hides only the progress bar and returns false. b hides both the progress bar and the placeholder
 * image. In each method the default label falls into case 0, and case 1 matches it, so type has no
 * effect on the result.
 */
package app.post.holder;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class PlaceholderImageListenerSecondary implements t3.c_2 {

    public final PostViewHolder2 holder;
    public final int type;

    public PlaceholderImageListenerSecondary(PostViewHolder2 holder, int type) {
        this.type = type;
        this.holder = holder;
    }

    @Override
    public final void a(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        switch (this.type) {
            default:
            case 0:
                // The result of onImageReady is not used here.
                onImageReady((Drawable) resource);

                return;

            case 1:
                onImageReady((Drawable) resource);

                return;
        }
    }

    @Override
    public final void b() {

        switch (this.type) {
            default:
            case 0:
                this.holder.imageProgressBar.setVisibility(View.GONE);
                this.holder.placeholderImage.setVisibility(View.GONE);

                return;

            case 1:
                this.holder.imageProgressBar.setVisibility(View.GONE);
                this.holder.placeholderImage.setVisibility(View.GONE);

                return;
        }
    }

    public final boolean onImageReady(Drawable drawable) {

        switch (this.type) {
            default:
            case 0:
                this.holder.imageProgressBar.setVisibility(View.GONE);

                return false;

            case 1:
                this.holder.imageProgressBar.setVisibility(View.GONE);

                return false;
        }
    }
}
