package preferences;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

/**
 * The settings screens' base: PreferenceFragmentCompat with the short-named hooks and helpers the
 * screens were written against. onResume/onPause run the Fragment's own work, then J()/I();
 * onCreatePreferences(Bundle, String) hands the root key to onCreatePreferences(String).
 */
public abstract class PreferenceFragmentBase extends PreferenceFragmentCompat {

    /** The screen's PreferenceManager (getPreferenceManager()), set once the library made it. */
    public PreferenceManager preferenceManager;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        preferenceManager = getPreferenceManager();
        onCreatePreferences(rootKey);
    }

    /** Builds the screen (rootKey: the nested screen to show, or null for the whole file). */
    public abstract void onCreatePreferences(String rootKey);

    @Override
    public void onResume() {
        super.onResume();
        J();
    }

    @Override
    public void onPause() {
        super.onPause();
        I();
    }

    /** onResume hook. */
    public void J() {
    }

    /** onPause hook. */
    public void I() {
    }

    /** getActivity() */
    public final FragmentActivity g() {
        return getActivity();
    }

    /** requireContext() */
    public final Context W() {
        return requireContext();
    }
}
