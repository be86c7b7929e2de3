package selection;

import android.view.MenuItem;

import com.google.android.material.navigation.NavigationView;

/**
 * Item clicks of the NavigationView inside the menu sheets.
 */
public interface ItemSelectListener extends NavigationView.OnNavigationItemSelectedListener {

    void handleActionItem(MenuItem item);

    @Override
    default boolean onNavigationItemSelected(MenuItem item) {
        handleActionItem(item);
        return true;
    }
}
