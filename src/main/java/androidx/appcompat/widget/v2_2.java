package androidx.appcompat.widget;

import android.content.Context;
import android.view.View;

import menumodel.MenuModel;

/**
 * The popup menu base of menu.SortMenu and menu.CommentSortMenu: callers inflate with a(menuRes),
 * put their item listener in d and show the menu with b().
 */
public class v2_2 extends PopupMenu {

    /** The listener b() installs before showing. */
    public PopupMenu.OnMenuItemClickListener d;

    /** The popup's menu (getMenu()), whose items callers check. */
    public final MenuModel b;

    public v2_2(Context context, View anchor) {
        super(context, anchor);
        this.b = new MenuModel(getMenu());
    }

    public void a(int menuRes) {
        inflate(menuRes);
    }

    public void b() {
        setOnMenuItemClickListener(d);
        show();
    }
}
