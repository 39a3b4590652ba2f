package unnamed;

/**
 * The camera is left to ImagePickerFragment (false). The album is handled here: it opens the
 * multi-image picker with the selected images and returns true so the picker's own album is skipped.
 */
class PictureSelectActions implements ImagePickerFragment.SourceListener {
    final PostEditorFragment host;

    PictureSelectActions(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean canTakePhoto() {
        return false;
    }

    @Override
    public boolean canPickGallery() {
        this.host.publishSelectedImages();
        return true;
    }
}
