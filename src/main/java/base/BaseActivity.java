package base;

import androidx.fragment.app.FragmentManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens. Adds the fragment-manager getter the screens use when they add
 * fragments or show dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    /** The support fragment manager of this activity. */
    public FragmentManager getFragmentManagerCompat() {
        return getSupportFragmentManager();
    }
}
