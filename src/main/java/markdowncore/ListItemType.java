package markdowncore;

import io.noties.markwon.core.CoreProps;

/**
 * The list item kinds of Markwon's core (CoreProps.ListItemType).
 */
public final class ListItemType {

    public static final CoreProps.ListItemType BULLET = CoreProps.ListItemType.BULLET;
    public static final CoreProps.ListItemType ORDERED = CoreProps.ListItemType.ORDERED;

    private ListItemType() {
    }
}
