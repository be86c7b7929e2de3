package a0;

import android.content.Context;

import androidx.core.content.ContextCompat;

/**
 * ContextCompat under the shrunk name the comment row uses: a(context, colorRes) is getColor.
 */
public class d_2 extends ContextCompat {

    public static int a(Context context, int colorRes) {
        return ContextCompat.getColor(context, colorRes);
    }
}
