/*
 * Holds the zoomable image view and the progress bar of one gallery row: GalleryAdapter loads into
 * the first, and the load listener hides the second.
 */
package adapters;

import android.view.View;
import android.widget.ProgressBar;

import io.getstream.photoview.PhotoView;
import com.elneren.nfr.R;

import recycler.RecyclerHolder;

public final class GalleryViewHolder extends RecyclerHolder
{
    public final PhotoView photoView;
    public final ProgressBar progressBar;

    public GalleryViewHolder(View itemView)
    {
        super(itemView);
        photoView = itemView.findViewById(R.id.image);
        progressBar = itemView.findViewById(R.id.progress_bar);
    }
}
