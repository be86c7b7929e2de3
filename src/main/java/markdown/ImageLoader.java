package markdown;

import android.content.Context;
import android.widget.TextView;

import io.noties.markwon.Markwon;

/**
 * The app's markdown renderer: a built Markwon instance, made with ImageRequestBuilder. Callers
 * name its render call setMarkdown, into, render or load; all four set the rendered markdown on
 * the TextView.
 */
public final class ImageLoader {

    public final Markwon markwon;

    public ImageLoader(Markwon markwon) {
        this.markwon = markwon;
    }

    public static ImageRequestBuilder builder(Context context) {
        return new ImageRequestBuilder(context);
    }

    public static ImageRequestBuilder with(Context context) {
        return builder(context);
    }

    public static ImageRequestBuilder newRequest(Context context) {
        return builder(context);
    }

    public void setMarkdown(TextView textView, String markdown) {
        markwon.setMarkdown(textView, markdown != null ? markdown : "");
    }

    public void into(TextView textView, String markdown) {
        setMarkdown(textView, markdown);
    }

    public void render(TextView textView, String markdown) {
        setMarkdown(textView, markdown);
    }

    public void load(TextView textView, String markdown) {
        setMarkdown(textView, markdown);
    }

    public void loadInto(TextView textView, String markdown) {
        setMarkdown(textView, markdown);
    }
}
