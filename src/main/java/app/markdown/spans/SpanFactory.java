package app.markdown.spans;

import app.callbacks.CallbackDispatcher;

import drawables.DrawableSize;
import drawables.RemoteDrawable;
import drawables.RemoteDrawableSpan;

import id.DrawableLoader;

import io.noties.markwon.core.spans.LinkSpan;

import java.util.Map;

import markdownconfig.ClassRegistry;
import markdownconfig.HandlerFactory;
import markdownconfig.MarkdownConfig;
import markdownconfig.PropKey;

import markdowncore.ListItemType;
import markdowncore.ThemeStyle;

import markdownprops.CoreKeys;

import netutil.NetworkUtils;

import sizing.SizeResolver;

import textspans.BulletItemSpan;
import textspans.LeveledSpan;
import textspans.OrderedItemSpan;
import textspans.StyleVariantSpan;
import textspans.ThemedBlockSpan;
import textspans.ThemedTextSpan;
import textspans.ThemedVariantSpan;

/**
 * type selects the span kind; any value outside 0 to 8 builds an image span.
 */
public final class SpanFactory implements HandlerFactory {

    public final int type;

    public SpanFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object create(MarkdownConfig props, CallbackDispatcher callbackDispatcher) {
        switch (type) {
            case 0: {
                ThemeStyle styler = props.theme;
                return new ThemedVariantSpan(styler, 0);
            }
            case 1: {
                ThemeStyle styler = props.theme;
                return new ThemedBlockSpan(styler);
            }
            case 2: {
                ThemeStyle styler = props.theme;
                return new ThemedTextSpan(styler);
            }
            case 3: {
                // Cases 3 and 7 differ only in the variant passed (0 and 1), as do cases 0 and 8.
                return new StyleVariantSpan(0);
            }
            case 4: {
                ThemeStyle styler = props.theme;
                // level must be set on the dispatcher; if it is missing, unboxing throws
                // NullPointerException.
                int fontSizeSpToPx = ((Integer) CoreKeys.level.get(callbackDispatcher)).intValue();
                return new LeveledSpan(styler, fontSizeSpToPx);
            }
            case 5: {
                ThemeStyle styler = props.theme;
                String url = (String) CoreKeys.destination.get(callbackDispatcher);
                ClassRegistry spanFactory = props.linkResolver;
                return new LinkSpan(styler, url, spanFactory);
            }
            case 6: {
                // Any list type other than BULLET is treated as an ordered list.
                if (ListItemType.BULLET == CoreKeys.listType.get(callbackDispatcher)) {
                    ThemeStyle styler = props.theme;
                    Integer indentation = (Integer) CoreKeys.bulletLevel.get(callbackDispatcher);
                    // A missing bulletLevel throws NullPointerException on unboxing.
                    return new BulletItemSpan(styler, indentation.intValue());
                } else {
                    StringBuilder sb = new StringBuilder();
                    sb.append(CoreKeys.orderNumber.get(callbackDispatcher));
                    // For example, order number 3 gives the marker "3." plus a no-break space, so
                    // the marker stays on the same line as the text.
                    sb.append(".\u00A0");
                    String string = sb.toString();
                    ThemeStyle styler = props.theme;
                    return new OrderedItemSpan(styler, string);
                }
            }
            case 7: {
                return new StyleVariantSpan(1);
            }
            case 8: {
                ThemeStyle styler = props.theme;
                return new ThemedVariantSpan(styler, 1);
            }
            default: {
                ThemeStyle styler = props.theme;
                String url = (String) NetworkUtils.imageUrl.get(callbackDispatcher);
                DrawableLoader handler = props.drawableLoader;
                SizeResolver parser = props.sizeResolver;
                PropKey sizeKey = NetworkUtils.imageSize;
                Map map = (Map) callbackDispatcher.target;
                // The size is read straight from the target map and may be null.
                DrawableSize size = (DrawableSize) map.get(sizeKey);
                RemoteDrawable drawable = new RemoteDrawable(url, handler, parser, size);
                PropKey flagKey = NetworkUtils.imageFlag;
                // The flag is false when the map has no entry for it; a non-Boolean entry throws
                // ClassCastException on the cast below.
                Object obj = Boolean.FALSE;
                Object obj2 = map.get(flagKey);
                if (obj2 != null) {
                    obj = obj2;
                }
                return new RemoteDrawableSpan(styler, drawable, ((Boolean) obj).booleanValue());
            }
        }
    }
}
