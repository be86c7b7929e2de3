package adapters;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import d7.EventLogger;
import z3.MatrixChangeListener;

public final class GalleryZoomListener implements MatrixChangeListener
{
    public final GalleryViewHolder viewHolder;
    public final EventLogger fabHolder;

    public GalleryZoomListener(GalleryViewHolder viewHolder, EventLogger fabHolder)
    {
        this.viewHolder = viewHolder;
        this.fabHolder = fabHolder;
    }

    @Override
    public void onMatrixChanged()
    {
        // A scale within 0.01 of 1 counts as unzoomed, so 1.005 does and 1.02 does not.
        boolean resetScale = Math.abs( 1 - viewHolder.photoView.getScale() ) < 0.01f;

        if( !resetScale )
        {
            if( ((FloatingActionButton) fabHolder.fab ).i() )
            {
                ((FloatingActionButton) fabHolder.fab ).g(null, true );
            }
        }
        else
        {
            if( ((FloatingActionButton) fabHolder.fab ).h() )
            {
                ((FloatingActionButton) fabHolder.fab ).l(null, true );
            }
        }

        // The parent may take edge swipes only when unzoomed, so paging works then but not while a
        // zoomed image is being panned.
        viewHolder.photoView.setAllowParentInterceptOnEdge( resetScale );
    }
}
