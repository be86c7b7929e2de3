package actions;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ViewSwitcher;

import com.elneren.nfr.activities.MarkdownEditorActivity;

/**
 * Toggle buttons above the markdown editor: page 0 shows what is replied to (or the original
 * comment), page 1 the preview. Each button slides its page in with the animations it was given.
 */
public final class ViewSwitchClickListener implements View.OnClickListener {

    public final MarkdownEditorActivity activity;
    public final ViewSwitcher viewSwitcher;
    public final Animation inAnimation;
    public final Animation outAnimation;
    public final int page;

    public ViewSwitchClickListener(MarkdownEditorActivity activity, ViewSwitcher viewSwitcher,
                                   Animation inAnimation, Animation outAnimation, int page) {
        this.activity = activity;
        this.viewSwitcher = viewSwitcher;
        this.inAnimation = inAnimation;
        this.outAnimation = outAnimation;
        this.page = page;
    }

    @Override
    public void onClick(View view) {
        if (viewSwitcher.getDisplayedChild() != page) {
            viewSwitcher.setInAnimation(inAnimation);
            viewSwitcher.setOutAnimation(outAnimation);
            viewSwitcher.setDisplayedChild(page);
        }
    }
}
