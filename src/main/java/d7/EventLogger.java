package d7;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * What the gallery pages share: the gallery screen's menu fab, which the pages hide while their
 * photo is zoomed in (GalleryAdapter, GalleryZoomListener). The gallery screen's own listener
 * (d7.RectListener, kind 27) extends it.
 */
public class EventLogger {

    public final Object activity;
    public final int kind;
    public final FloatingActionButton fab;

    public EventLogger(Object activity, int kind, FloatingActionButton fab) {
        this.activity = activity;
        this.kind = kind;
        this.fab = fab;
    }
}
