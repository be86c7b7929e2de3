package f;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

/**
 * The AppCompatActivity base the app's activities share. Code that only needs "some activity of
 * this app" takes this type.
 */
public class n_2 extends AppCompatActivity {

    /** getSupportFragmentManager(), under the short name the app's code calls. */
    public final FragmentManager V() {
        return getSupportFragmentManager();
    }
}
