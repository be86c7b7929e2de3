package app.ui;

/**
 * The activity hosting ImageMenuFragment implements these; the fragment casts its context on
 * attach.
 */
public interface ImageMenuCallbacks {

    void onGallerySelected();
    void onCameraSelected();
    void onLinkSelected();
    void onRemoveImageSelected();

    void onImageMenuDismissed();
}
