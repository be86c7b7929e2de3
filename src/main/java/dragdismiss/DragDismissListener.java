package dragdismiss;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.elneren.nfr.R;

/**
 * Ties a viewer screen to its ElasticDragDismissFrameLayout: the frame finishes activity when a
 * drag passes the dismiss distance, and plays the feedback animations on view while the drag
 * crosses it.
 */
public class DragDismissListener {

    public final Activity activity;
    public final View view;
    public final Animation feedbackAnimation;
    public final Animation resetAnimation;
    /** Set by the frame from the drag direction; picks the exit slide. */
    public boolean exitUpwards;
    public boolean feedbackActive;

    public DragDismissListener(Activity activity, View view) {
        this.activity = activity;
        this.view = view;
        this.feedbackAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_up);
        this.feedbackAnimation.setFillAfter(true);
        this.resetAnimation = AnimationUtils.loadAnimation(activity, R.anim.scale_down);
    }
}
