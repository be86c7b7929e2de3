package styleable;

import com.elneren.nfr.R;

/**
 * Attributes read by ElasticDragDismissFrameLayout, in index order: dismiss distance (0),
 * dismiss fraction of the height (1), target scale (2) and drag elasticity (3).
 */
public final class ElasticDragDismissStyleable {

    public static final int[] ElasticDragDismissFrameLayout = R.styleable.ElasticDragDismissFrameLayout;

    private ElasticDragDismissStyleable() {
    }
}
