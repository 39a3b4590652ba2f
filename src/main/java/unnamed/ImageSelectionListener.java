package unnamed;

import android.net.Uri;

/**
 * Picked images are compressed right away; removed ones are dropped from the upload size.
 */
class ImageSelectionListener implements ImagePickerFragment.ImageChangeListener {
    final ForumPostFragment host;

    ImageSelectionListener(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void onImageAdded(Uri uri, int total) {
        this.host.updateImageCount(total);
        this.host.queueCompression(uri);
        this.host.validateInput();
    }

    @Override
    public void onImageRemoved(Uri uri, int total) {
        this.host.updateImageCount(total);
        this.host.removeImage(uri);
        this.host.validateInput();
    }
}
