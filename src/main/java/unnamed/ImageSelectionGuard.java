package unnamed;

/**
 * Camera and album are offered only while the board allows image uploads: returning true tells
 * ImagePickerFragment the pick is handled here (blocked), so it does not open its own.
 */
class ImageSelectionGuard implements ImagePickerFragment.SourceListener {
    final ForumPostFragment host;

    ImageSelectionGuard(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public boolean canTakePhoto() {
        return !this.host.checkUploadLimit();
    }

    @Override
    public boolean canPickGallery() {
        return !this.host.checkUploadLimit();
    }
}
