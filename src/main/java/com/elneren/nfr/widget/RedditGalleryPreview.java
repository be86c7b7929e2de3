package com.elneren.nfr.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ViewFlipper;

import com.bumptech.glide.a_2;
import com.bumptech.glide.b_2;
import com.bumptech.glide.i_2;
import com.elneren.nfr.R;
import com.elneren.nfr.apis.reddit.things.Link;

import n3.f_2;

public class RedditGalleryPreview extends ViewFlipper {

    public final Context context;

    public RedditGalleryPreview(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
    }

    /**
     * Adds one page per call, and pages show in the order they were added.
     */
    public final void addGalleryThumbnail(Link.Gallery thumbnail) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // With a null parent, the root's layout_* attributes are not applied, and addView then
        // gives the page default flipper params.
        View layout = inflater.inflate(R.layout.widget_reddit_gallery_thumbnail, null);
        ImageView imageView = layout.findViewById(R.id.image_view);

        i_2 request = b_2.e(layout.getContext()).n(thumbnail.url);
        request.Z = a_2.b();
        ((i_2) ((i_2) request.o(new f_2(), true)).f(R.drawable.ic_broken_image_24dp)).w(imageView);

        addView(layout);
    }

    @Override
    public final void onDetachedFromWindow() {
        // An IllegalArgumentException from the base detach is caught, and flipping is then stopped
        // so the auto-advance does not keep running.
        try {
            super.onDetachedFromWindow();

        } catch (IllegalArgumentException e){
            stopFlipping();
        }
    }
}
