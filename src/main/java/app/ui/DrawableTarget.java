/*
 * A Glide target whose behaviour is fixed by kind at construction. Kinds 0 to 2 receive Bitmaps
 * and route them through setBitmap: 0 sets a navigation MenuItem icon, while 1 and 2 generate a
 * Palette and hand it to different listener objects. Kind 3 receives Drawables for a Markwon
 * AsyncDrawable and applies a result only while removing that drawable from the loader's A still
 * returns a value and the drawable still has a callback, so late or detached loads are dropped.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MenuItem;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.DrawableUtils;
import loaders.DrawableLoader;

import app.callbacks.CallbackDispatcher;
import recycler.RecyclerHolder;
import androidx.palette.graphics.Palette;
import app.ui.handlers.MultiActionHandler;

public final class DrawableTarget extends CustomTarget
{
    public final int kind;
    public final Object owner;
    public final Object target;

    /**
     * The caller should pass 1 or 2 here: 0 would make setBitmap cast the context to MenuItem, and
     * 3 would make the drawable paths cast the holder to DrawableLoader.
     */
    public DrawableTarget(RecyclerHolder holder, Context context, int kind)
    {
        this.kind = kind;
        this.owner = holder;
        this.target = context;
    }

    public DrawableTarget(DrawableLoader listItemView, AsyncDrawable drawable)
    {
        this.kind = 3;
        this.owner = listItemView;
        this.target = drawable;
    }

    public DrawableTarget(NavigationViewFragment fragment, MenuItem item)
    {
        // Asks Glide for a 50 by 50 resource instead of the default target size.
        super(50, 50);
        this.kind = 0;
        this.owner = fragment;
        this.target = item;
    }

    @Override
    public void onResourceReady(Object resource, Transition transition)
    {
        switch (this.kind)
        {
            case 0:
            case 1:
            case 2:
                // All bitmap kinds go through setBitmap, which splits them again by kind.
                this.setBitmap((Bitmap)resource);
                return;
        }
        Drawable drawable = (Drawable)resource;
        DrawableLoader listItemView = (DrawableLoader)this.owner;
        AsyncDrawable displayable = (AsyncDrawable)this.target;
        // The remove call both tests and clears the pending entry, so a null return or a drawable
        // with no callback ends here and the result is never applied.
        if (listItemView.A.remove(displayable) == null || displayable.getCallback() == null) {
            return;
        }
        // Bounds are set from the drawable's intrinsic size only when it has none, so the result
        // handed to setResult has a usable size.
        DrawableUtils.applyIntrinsicBoundsIfEmpty(drawable);
        displayable.setResult(drawable);

    }

    @Override
    public void onLoadCleared(Drawable placeholder)
    {
        switch (this.kind)
        {
            case 0:
            case 1:
            case 2:
                // Bitmap kinds keep no drawable of their own, so there is nothing to release.
                return;
        }
        AsyncDrawable displayable = (AsyncDrawable)this.target;
        if (displayable.getCallback() == null) {
            return;
        }
        Drawable drawable = displayable.getResult();
        if (drawable == null) {
            return;
        }
        // Detaching the old drawable's callback before clearing stops it from invalidating the
        // view, and zero bounds collapse the space it took.
        drawable.setCallback(null);
        displayable.clearResult();
        displayable.setBounds(0, 0, 0, 0);
    }

    @Override
    public void onLoadFailed(Drawable errorDrawable)
    {
        // Only kind 3 shows an error image; bitmap kinds ignore failure.
        if (this.kind != 3)
        {
            return;
        }
        DrawableLoader listItemView = (DrawableLoader)this.owner;
        AsyncDrawable displayable = (AsyncDrawable)this.target;
        // remove runs before the null test on errorDrawable, so even a failure with no error image
        // clears the entry from A, and any later result for it is dropped.
        if (listItemView.A.remove(displayable) == null || errorDrawable == null || displayable.getCallback() == null) {
            return;
        }
        DrawableUtils.applyIntrinsicBoundsIfEmpty(errorDrawable);
        displayable.setResult(errorDrawable);
    }

    @Override
    public void onLoadStarted(Drawable placeholder)
    {
        if (this.kind != 3)
        {
            return;
        }
        // Unlike ready and failed, this does not touch A, so the entry stays pending for the final
        // result; a null placeholder leaves the current result untouched.
        if (placeholder == null) {
            return;
        }
        AsyncDrawable displayable = (AsyncDrawable)this.target;
        if (displayable.getCallback() == null) {
            return;
        }
        DrawableUtils.applyIntrinsicBoundsIfEmpty(placeholder);
        displayable.setResult(placeholder);

    }

    public void setBitmap(Bitmap resource)
    {
        switch (this.kind)
        {
            case 0:
            {
                MenuItem item = (MenuItem)this.target;
                item.setIcon(new BitmapDrawable(((NavigationViewFragment)this.owner).getResources(), resource));
                return;
            }
            case 1:
            {
                // Palette.generate with a listener works asynchronously, so the colours arrive
                // later through this listener.
                Palette.from(resource).generate(new CallbackDispatcher(21, this));
                return;
            }
        }
        // Reached for kind 2 and any other kind that is not 0 or 1.
        Palette.from(resource).generate(new MultiActionHandler(26, this));
    }
}
