package app.actions;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.Toast;

import com.elneren.nfr.R;
import com.elneren.nfr.activities.ViewImageActivity;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import i8.n_2;
import u3.c_2;
import v3.d_2;

/**
 * Receives a loaded image and saves it as a JPEG. Mode 0 then offers a view action. Any other mode
 * opens a share chooser.
 */
public final class ImageSaveTarget extends c_2 {

    public final ViewImageActivity activity;
    public final int mode;

    public ImageSaveTarget(ViewImageActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void e(Object o, d_2 transition) {
        switch (mode) {
            case 0:
                saveOrShareBitmap((Bitmap) o);
                break;
            default:
                saveOrShareBitmap((Bitmap) o);
                break;
        }
    }

    @Override
    public void h(Drawable placeholder) {

    }

    public void saveOrShareBitmap(Bitmap bitmap) {

        switch (mode) {
            case 0:
                try {
                    // The file name is the local time to the second, in the pattern
                    // yyyy-MM-dd_HH-mm-ss.
                    final Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    // A null URI gets a long toast instead of the view action.
                    if (uri != null) {
                        n_2 s = n_2.i(activity.dragFrame, activity.getString(R.string.success_download_image), 0);
                        // The action receives this target and the saved URI.
                        s.j(activity.getString(R.string.action_view), new androidx.appcompat.widget.c_2(this, 7, uri));
                        s.k();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // a failed save is ignored
                }
                break;
            default:
                try {
                    Uri uri = activity.saveBitmap(activity, bitmap, Bitmap.CompressFormat.JPEG, new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(new Date()));
                    if (uri != null) {
                        // Shared as image/jpeg to match the JPEG compression used when saving.
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("image/jpeg");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        activity.startActivity(Intent.createChooser(intent, activity.getResources().getText(R.string.action_share_image)));
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.download_uri_null), Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    // a failed save is ignored
                }
                break;
        }

    }

}
