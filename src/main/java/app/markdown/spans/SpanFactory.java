/*
 * Builds one Markwon span per call, choosing the kind from the type fixed at construction, as
 * mapped in the class Javadoc. Theme, link resolver, image loader and size resolver come from the
 * configuration passed as the first argument. Node values come from the render props passed as the
 * second argument: heading level, link destination, list kind, bullet level, order number, image
 * destination, size and the replacement-text flag. A new span object is returned on every call.
 */
package app.markdown.spans;

import app.callbacks.CallbackDispatcher;

import id.DrawableLoader;

import io.noties.markwon.LinkResolver;
import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.core.MarkwonTheme;
import io.noties.markwon.core.spans.BlockQuoteSpan;
import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.CodeBlockSpan;
import io.noties.markwon.core.spans.CodeSpan;
import io.noties.markwon.core.spans.EmphasisSpan;
import io.noties.markwon.core.spans.HeadingSpan;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.core.spans.OrderedListItemSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.core.spans.ThematicBreakSpan;
import io.noties.markwon.image.AsyncDrawable;
import io.noties.markwon.image.AsyncDrawableLoader;
import io.noties.markwon.image.AsyncDrawableSpan;
import io.noties.markwon.image.ImageProps;
import io.noties.markwon.image.ImageSize;
import io.noties.markwon.image.ImageSizeResolver;

import markdowncore.ListItemType;

import markdownprops.CoreKeys;

/**
 * type selects the span kind (0 block quote, 1 code block, 2 inline code, 3 emphasis, 4 heading,
 * 5 link, 6 list item, 7 strong emphasis, 8 thematic break); any value outside 0 to 8 builds an
 * image span.
 */
public final class SpanFactory implements io.noties.markwon.SpanFactory {

    public final int type;

    public SpanFactory(int type) {
        this.type = type;
    }

    @Override
    public final Object getSpans(MarkwonConfiguration props, RenderProps callbackDispatcher) {
        switch (type) {
            case 0: {
                // Cases 0, 1, 2 and 8 need only the theme from the configuration and read nothing
                // from the props.
                MarkwonTheme styler = props.theme();
                return new BlockQuoteSpan(styler);
            }
            case 1: {
                MarkwonTheme styler = props.theme();
                return new CodeBlockSpan(styler);
            }
            case 2: {
                MarkwonTheme styler = props.theme();
                return new CodeSpan(styler);
            }
            case 3: {
                // Emphasis and strong emphasis (case 7) take neither theme nor props.
                return new EmphasisSpan();
            }
            case 4: {
                MarkwonTheme styler = props.theme();
                // The level is unboxed at once, so the props must already hold it; a missing entry
                // casts to null and intValue then throws NullPointerException.
                int fontSizeSpToPx = ((Integer) CoreKeys.level.get(callbackDispatcher)).intValue();
                return new HeadingSpan(styler, fontSizeSpToPx);
            }
            case 5: {
                MarkwonTheme styler = props.theme();
                String url = (String) CoreKeys.destination.get(callbackDispatcher);
                // LinkSpan gets the destination read from the props together with the
                // configuration's link resolver.
                LinkResolver spanFactory = props.linkResolver();
                return new LinkSpan(styler, url, spanFactory);
            }
            case 6: {
                // Only BULLET selects the bullet span; any other list type, including a missing
                // one, falls to the ordered branch.
                if (ListItemType.BULLET == CoreKeys.listType.get(callbackDispatcher)) {
                    MarkwonTheme styler = props.theme();
                    Integer indentation = (Integer) CoreKeys.bulletLevel.get(callbackDispatcher);
                    // The bullet level is unboxed, so a missing entry throws NullPointerException
                    // here.
                    return new BulletListItemSpan(styler, indentation.intValue());
                } else {
                    // The marker is the order number, a period and a no-break space, e.g. 3 gives
                    // "3." followed by that space; a missing number appends "null".
                    StringBuilder sb = new StringBuilder();
                    sb.append(CoreKeys.orderNumber.get(callbackDispatcher));
                    sb.append(".\u00A0");
                    String string = sb.toString();
                    MarkwonTheme styler = props.theme();
                    return new OrderedListItemSpan(styler, string);
                }
            }
            case 7: {
                return new StrongEmphasisSpan();
            }
            case 8: {
                MarkwonTheme styler = props.theme();
                return new ThematicBreakSpan(styler);
            }
            default: {
                MarkwonTheme styler = props.theme();
                // The destination is passed on as read from the props, null included; nothing here
                // checks it.
                String url = (String) ImageProps.DESTINATION.get(callbackDispatcher);
                AsyncDrawableLoader handler = props.asyncDrawableLoader();
                ImageSizeResolver parser = props.imageSizeResolver();
                // The size is read straight from the render props and may be null.
                ImageSize size = ImageProps.IMAGE_SIZE.get(callbackDispatcher);
                // The drawable receives the destination, the configuration's loader and size
                // resolver, and the size read above, and the span below wraps it.
                AsyncDrawable drawable = new AsyncDrawable(url, handler, parser, size);
                // The flag is false when the props have no entry for it.
                Object obj = ImageProps.REPLACEMENT_TEXT_IS_LINK.get(callbackDispatcher, Boolean.FALSE);
                return new AsyncDrawableSpan(styler, drawable, AsyncDrawableSpan.ALIGN_BOTTOM, ((Boolean) obj).booleanValue());
            }
        }
    }
}
