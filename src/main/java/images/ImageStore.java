package images;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;

import io.noties.markwon.image.AsyncDrawable;

/**
 * Where markdown images are fetched: builds the Glide request for an image in rendered markdown
 * and cancels it again.
 */
public interface ImageStore {

    RequestBuilder<Drawable> load(AsyncDrawable drawable);

    void cancel(Target<?> target);
}
