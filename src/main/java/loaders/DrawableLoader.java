package loaders;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.Target;

import java.util.HashMap;
import java.util.Map;

import app.ui.DrawableTarget;
import images.ImageStore;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;

/**
 * Loads the images of rendered markdown through Glide. Each pending image keeps its target in A
 * until the load ends or is cancelled.
 */
public final class DrawableLoader extends AsyncDrawableLoader {

    public final ImageStore store;
    public final Map<AsyncDrawable, Target<?>> A = new HashMap<>(2);

    public DrawableLoader(ImageStore store) {
        this.store = store;
    }

    @Override
    public void load(AsyncDrawable drawable) {
        DrawableTarget target = new DrawableTarget(this, drawable);
        A.put(drawable, target);
        store.load(drawable).into(target);
    }

    @Override
    public void cancel(AsyncDrawable drawable) {
        Target<?> target = A.remove(drawable);
        if (target != null) {
            store.cancel(target);
        }
    }

    @Override
    public Drawable placeholder(AsyncDrawable drawable) {
        return null;
    }
}
