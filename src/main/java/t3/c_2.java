package t3;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

/**
 * Glide's RequestListener under the shrunk names the row listeners implement: a(...) runs when the
 * image is ready and b() when the load fails. Both let Glide go on as usual (return false).
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public interface c_2 extends RequestListener {

    void a(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource);

    void b();

    @Override
    default boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        a(resource, model, target, dataSource, isFirstResource);
        return false;
    }

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
        b();
        return false;
    }
}
