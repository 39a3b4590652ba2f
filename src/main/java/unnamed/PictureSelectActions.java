package unnamed;

/**
 * Confirming publishes the selected images and returns true. Cancelling returns false and does
 * nothing else.
 */
class PictureSelectActions implements ImagePickerFragment.SourceListener {
    final PostEditorFragment host;

    PictureSelectActions(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public boolean onCancel() {
        return false;
    }

    @Override
    public boolean onConfirm() {
        this.host.publishSelectedImages();
        return true;
    }
}
