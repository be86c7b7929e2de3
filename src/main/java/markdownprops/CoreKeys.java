package markdownprops;

import io.noties.markwon.Prop;
import io.noties.markwon.core.CoreProps;

/**
 * The render properties Markwon's core sets on a node before its spans are made (CoreProps).
 */
public final class CoreKeys {

    /** Heading level, 1 to 6. */
    public static final Prop<Integer> level = CoreProps.HEADING_LEVEL;
    /** Link destination. */
    public static final Prop<String> destination = CoreProps.LINK_DESTINATION;
    /** Bullet or ordered list item. */
    public static final Prop<CoreProps.ListItemType> listType = CoreProps.LIST_ITEM_TYPE;
    /** Nesting level of a bullet list item. */
    public static final Prop<Integer> bulletLevel = CoreProps.BULLET_LIST_ITEM_LEVEL;
    /** Number of an ordered list item. */
    public static final Prop<Integer> orderNumber = CoreProps.ORDERED_LIST_ITEM_NUMBER;

    private CoreKeys() {
    }
}
