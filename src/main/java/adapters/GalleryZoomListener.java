/*
 * Reacts to each zoom or pan change of a gallery image: it hides the floating action button while
 * the image is zoomed and shows it again at normal scale. It also lets the parent take over edge
 * drags only at normal scale.
 */
package adapters;

import android.graphics.RectF;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d7.EventLogger;
import io.getstream.photoview.OnMatrixChangedListener;

public final class GalleryZoomListener implements OnMatrixChangedListener
{
    public final GalleryViewHolder viewHolder;
    public final EventLogger fabHolder;

    public GalleryZoomListener(GalleryViewHolder viewHolder, EventLogger fabHolder)
    {
        this.viewHolder = viewHolder;
        this.fabHolder = fabHolder;
    }

    @Override
    public void onMatrixChanged(RectF rect)
    {
        // A scale within 0.01 of 1 counts as unzoomed, so 1.005 shows the button while 1.2 hides
        // it; hide runs only when the button is shown or showing, and show only when it is hidden
        // or hiding.
        boolean resetScale = Math.abs( 1 - viewHolder.photoView.getScale() ) < 0.01f;

        if( !resetScale )
        {
            if( ((FloatingActionButton) fabHolder.fab ).isOrWillBeShown() )
            {
                ((FloatingActionButton) fabHolder.fab ).hide();
            }
        }
        else
        {
            if( ((FloatingActionButton) fabHolder.fab ).isOrWillBeHidden() )
            {
                ((FloatingActionButton) fabHolder.fab ).show();
            }
        }

        // Zoomed images keep edge drags for panning, while at normal scale the parent may
        // intercept them.
        viewHolder.photoView.setAllowParentInterceptOnEdge( resetScale );
    }
}
