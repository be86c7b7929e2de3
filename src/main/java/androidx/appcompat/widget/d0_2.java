package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The AppCompat image view base of the app's image widgets.
 */
public class d0_2 extends AppCompatImageView {

    public d0_2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
