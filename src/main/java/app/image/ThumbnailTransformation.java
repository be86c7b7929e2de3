/*
 * A Glide bitmap transformation whose cache identity is one fixed ID string. Every instance is
 * equal to every other, shares one hash code and writes the same bytes into the disk cache key, so
 * Glide reuses a transformed thumbnail across instances.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * The shape of the small post thumbnails (link cards, crossposts, gallery strips): the image is
 * center-cropped to the view and its corners are rounded by 6 dp.
 */
public final class ThumbnailTransformation extends BitmapTransformation {

    private static final String ID = "app.image.ThumbnailTransformation";
    /**
     * These bytes feed updateDiskCacheKey, so changing ID leaves thumbnails cached under the old
     * key unreachable.
     */
    private static final byte[] ID_BYTES = ID.getBytes(Charset.forName("UTF-8"));

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The image is cropped before it is rounded, so the rounded corners fall on the final
        // visible edges.
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight);
        // The 6 dp radius uses the system display density, so a density of 2.0 gives 12 px, and
        // 2.625 rounds 15.75 up to 16.
        int radius = Math.round(6 * Resources.getSystem().getDisplayMetrics().density);
        return TransformationUtils.roundedCorners(pool, cropped, radius);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ThumbnailTransformation;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
    }
}
