/*
 * ViewFlipper that shows gallery thumbnails: each addGalleryThumbnail call inflates one thumbnail
 * layout, loads the item's url into its image with Glide, and appends it as the next page to flip
 * to.
 */
package com.elneren.nfr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.GenericTransitionOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public class RedditGalleryPreview extends ViewFlipper {

    public final Context context;

    public RedditGalleryPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    public final void addGalleryThumbnail(Link.Gallery thumbnail) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so addView gives it the flipper's default layout params.
        View layout = inflater.inflate(R.layout.widget_reddit_gallery_thumbnail, null);
        ImageView imageView = layout.findViewById(R.id.image_view);

        RequestBuilder request = Glide.with(layout.getContext()).load(thumbnail.url);
        // No fade on load; the image is centre-cropped, and a broken-image drawable is shown if
        // loading fails.
        request.transition(GenericTransitionOptions.withNoTransition());
        ((RequestBuilder) ((RequestBuilder) request.transform(new CenterCrop())).error(R.drawable.ic_broken_image_24dp)).into(imageView);

        addView(layout);
    }

    @Override
    public final void onDetachedFromWindow() {
        // An IllegalArgumentException from the base detach is swallowed, and automatic flipping is
        // stopped in its place.
        try {
            super.onDetachedFromWindow();

        } catch (IllegalArgumentException e){
            stopFlipping();
        }
    }
}
