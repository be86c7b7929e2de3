/*
 * Hides a gallery row's progress bar from both of its callbacks, so the spinner disappears
 * whichever one the Glide request in GalleryAdapter invokes; the loaded resource itself is not
 * used.
 */
package adapters;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import android.graphics.drawable.Drawable;
import android.view.View;

public final class GalleryImageLoadListener implements t3.c_2
{
    public final GalleryViewHolder viewHolder;

    public GalleryImageLoadListener(GalleryViewHolder viewHolder)
    {
        this.viewHolder = viewHolder;
    }

    @Override
    public void a(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource)
    {
        Drawable drawable = (Drawable) resource;
        viewHolder.progressBar.setVisibility( View.GONE );
    }

    @Override
    public void b()
    {
        viewHolder.progressBar.setVisibility( View.GONE );
    }
}
