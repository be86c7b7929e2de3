package tabconfig;

import androidx.annotation.NonNull;

import com.elneren.nfr.activities.RedditGalleryActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * Tabs of the gallery viewer (kind 7): one unlabelled tab per image, so the tab row works as a
 * page indicator; each tab's description names its position.
 */
public final class GalleryTabConfiguration implements TabLayoutMediator.TabConfigurationStrategy {

    public final int kind;
    public final RedditGalleryActivity activity;

    public GalleryTabConfiguration(int kind, RedditGalleryActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
        tab.setContentDescription(String.valueOf(position + 1));
    }
}
