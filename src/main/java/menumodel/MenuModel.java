package menumodel;

import android.view.Menu;
import android.view.MenuItem;

/**
 * The menu of a popup (its MenuBuilder), as the sort popups look items up in it.
 */
public final class MenuModel {

    public final Menu menu;

    public MenuModel(Menu menu) {
        this.menu = menu;
    }

    public MenuItem findItem(int id) {
        return menu.findItem(id);
    }
}
