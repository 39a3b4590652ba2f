/*
 * Reacts to pictures being added to or removed from the editor's picker. Both cases show the
 * overlay and image container, hide the emotion selector and overlay panel, update the count with
 * the picker's total and revalidate the input. An added uri is also queued for compression, while
 * a removed one is dropped through removeImage.
 */
package unnamed;

import android.view.View;
import android.net.Uri;

class PictureSelectListener implements ImagePickerFragment.ImageChangeListener {
    final PostEditorFragment host;

    PictureSelectListener(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void onImageAdded(Uri uri, int total) {
        this.host.overlayLayout.setVisibility(View.VISIBLE);
        this.host.imageContainer.setVisibility(View.VISIBLE);
        this.host.emotionSelector.setVisibility(View.GONE);
        this.host.overlayPanel.setVisibility(View.GONE);
        this.host.updateImageCount(total);
        this.host.compressImage(uri);
        this.host.validateInput();
    }

    @Override
    public void onImageRemoved(Uri uri, int total) {
        this.host.overlayLayout.setVisibility(View.VISIBLE);
        this.host.imageContainer.setVisibility(View.VISIBLE);
        this.host.emotionSelector.setVisibility(View.GONE);
        this.host.overlayPanel.setVisibility(View.GONE);
        this.host.updateImageCount(total);
        this.host.removeImage(uri);
        this.host.validateInput();
    }
}
