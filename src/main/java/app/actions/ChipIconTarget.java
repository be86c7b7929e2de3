package app.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.callbacks.CallbackDispatcher;
import app.post.holder.CommentViewHolder;
import app.theme.ThemeColorListener;
import app.util.PaletteColorListener;

/**
 * Types 0 to 3 receive a Bitmap and pass it to f1.e_2 with a listener chosen by type. Type 4
 * receives Drawables for a comment's author chip icon.
 */
public class ChipIconTarget extends u3.c_2 {
    private final int type;
    private final Object arg;

    public ChipIconTarget(f.n_2 activity, int type) {
        this.type = type;
        this.arg = activity;
    }

    @Override
    public void e(Object resource, v3.d_2 transition) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                Bitmap bitmap = (Bitmap) resource;
                applyBitmap(bitmap);
                break;
            default:
                Drawable drawable = (Drawable) resource;
                ((CommentViewHolder) arg).authorChip.setChipIcon(drawable);
                break;
        }
    }

    @Override
    public void h(Drawable placeholder) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                break;
            default:
                ((CommentViewHolder) arg).authorChip.setChipIcon(placeholder);
        }
    }

   @Override
   public void a(Drawable errorDrawable) {
      switch (this.type) {
            case 4:
                ((CommentViewHolder) arg).authorChip.setChipIcon(errorDrawable);
            break;
      }
   }

   void applyBitmap(final Bitmap bitmap) {
        switch (this.type) {
            case 0:
                new f1.e_2(bitmap).b(new PaletteColorListener(3, this));
                break;
            case 1:
                new f1.e_2(bitmap).b(new ThemeColorListener(5, this));
                break;
            case 2:
                new f1.e_2(bitmap).b(new PaletteColorListener(5, this));
                break;
            default:
                new f1.e_2(bitmap).b(new CallbackDispatcher(14, this));
                break;
        }
    }

    public ChipIconTarget(CommentViewHolder holder) {
        // The author chip icon is requested at 48 by 48.
        super(48, 48);
        type = 4;
        arg = holder;
    }
}
