/*
 * Displays gallery images, one per row, each in a zoomable PhotoView filled by Glide. Every bind
 * attaches a fresh GalleryZoomListener, which shows or hides the floating button held by fabHolder
 * as the zoom changes. It also attaches a GalleryImageLoadListener, which hides the row's progress
 * bar, and a failed load shows the broken-image drawable.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import io.getstream.photoview.PhotoView;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import d7.EventLogger;

import recycler.RecyclerHolder;
import recycler.RecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

public final class GalleryAdapter extends RecyclerAdapter
{
    public final List galleryItems;
    public final EventLogger fabHolder;

    public GalleryAdapter(ArrayList galleryItems, EventLogger fabHolder)
    {
        this.galleryItems = galleryItems;
        this.fabHolder = fabHolder;
    }

    @Override
    public RecyclerHolder onCreateViewHolder(RecyclerView parent, int viewType)
    {
        View v = LayoutInflater.from(parent.getContext()).inflate( R.layout.reddit_gallery_adapter, parent, false );
        return new GalleryViewHolder( v );
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position)
    {
        GalleryViewHolder galleryViewHolder = (GalleryViewHolder) holder;

        // A null or empty list leaves the holder unbound, although getItemCount reads the size
        // without this check.
        if(galleryItems != null && galleryItems.size() > 0)
        {
            Link.Gallery item = (Link.Gallery) galleryItems.get(position);

            GalleryZoomListener zoomListener = new GalleryZoomListener( galleryViewHolder, fabHolder );
            PhotoView photoView = galleryViewHolder.photoView;
            // The listener is replaced on each bind, so a recycled view reports to the holder and
            // button of its current row.
            photoView.setOnMatrixChangeListener( zoomListener );

            RequestManager requestManager = Glide.with( galleryViewHolder.itemView.getContext() );
            RequestBuilder requestBuilder = requestManager.load(item.url);

            // Loading has no transition, so the image is placed as soon as it is ready.
            requestBuilder.transition(com.bumptech.glide.GenericTransitionOptions.withNoTransition());
            requestBuilder = (RequestBuilder) requestBuilder.error(R.drawable.ic_broken_image_24dp);

            requestBuilder.listener(new GalleryImageLoadListener(galleryViewHolder));
            requestBuilder.into(photoView);
        }
    }

    @Override
    public int getItemCount()
    {
        return galleryItems.size();
    }
}
