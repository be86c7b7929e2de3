/*
 * Glide target whose type decides what resource it expects and what it does with it. Types 0 to 3
 * treat the resource as a Bitmap and hand it to Palette.generate, with a listener built around
 * this target. Any other type treats the loaded, cleared or failed Drawable as the author chip
 * icon of a CommentViewHolder held in owner. The activity constructor uses CustomTarget's
 * no-argument size, while the holder constructor fixes the size at 48 by 48 and sets type 4.
 */
package app.actions;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import app.callbacks.CallbackDispatcher;
import holder.CommentViewHolder;
import app.ui.handlers.MultiActionHandler;
import androidx.palette.graphics.Palette;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Types 0 to 3 receive a Bitmap and pass it to a Palette with a listener chosen by type. Type 4
 * receives Drawables for a comment's author chip icon.
 */
public class ChipIconTarget extends CustomTarget {
    private final int type;
    /**
     * Holds either the activity or the CommentViewHolder. The Drawable branches cast it to
     * CommentViewHolder, so any type other than 0 to 3 must come from the holder constructor or
     * the cast throws ClassCastException.
     */
    public final Object owner;

    public ChipIconTarget(androidx.appcompat.app.AppCompatActivity activity, int type) {
        this.type = type;
        this.owner = activity;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                Bitmap bitmap = (Bitmap) resource;
                applyBitmap(bitmap);
                break;
            // Every type other than 0 to 3 lands here, so the resource must be a Drawable for
            // those types.
            default:
                Drawable drawable = (Drawable) resource;
                ((CommentViewHolder) owner).authorChip.setChipIcon(drawable);
                break;
        }
    }

    @Override
    public void onLoadCleared(Drawable placeholder) {
        switch (this.type) {
            case 0:
            case 1:
            case 2:
            case 3:
                // The Bitmap types have set no view, so they have nothing to reset when the load
                // is cleared.
                break;
            default:
                ((CommentViewHolder) owner).authorChip.setChipIcon(placeholder);
        }
    }

   @Override
   public void onLoadFailed(Drawable errorDrawable) {
      switch (this.type) {
            // Only type 4 reacts to a failure; the Bitmap types leave everything as it was.
            case 4:
                ((CommentViewHolder) owner).authorChip.setChipIcon(errorDrawable);
            break;
      }
   }

   void applyBitmap(final Bitmap bitmap) {
        // Types 1 and 2 build the same listener, and type 3 falls through to the
        // MultiActionHandler branch.
        switch (this.type) {
            case 0:
                Palette.from(bitmap).generate(new CallbackDispatcher(3, this));
                break;
            case 1:
                Palette.from(bitmap).generate(new CallbackDispatcher(5, this));
                break;
            case 2:
                Palette.from(bitmap).generate(new CallbackDispatcher(5, this));
                break;
            default:
                Palette.from(bitmap).generate(new MultiActionHandler(14, this));
                break;
        }
    }

    public ChipIconTarget(CommentViewHolder holder) {
        // Makes Glide size the icon request at 48 by 48 pixels.
        super(48, 48);
        type = 4;
        owner = holder;
    }
}
