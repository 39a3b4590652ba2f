/*
 * Chooses which bottom panel of the post editor is visible after KeyboardStateListener runs it,
 * consuming one pending flag per run. A pending emotion request shows only the emotion selector. A
 * pending image request shows the image container only when images were picked, and otherwise
 * hides it and returns focus and keyboard to the editor. With neither flag set, all panels are
 * hidden and the content height is adjusted.
 */
package unnamed;

import android.view.View;

class PanelVisibilityUpdater implements Runnable {
    final KeyboardStateListener host;

    PanelVisibilityUpdater(KeyboardStateListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Each flag is cleared when handled, so a later run without a new request falls through to
        // hiding every panel.
        if (this.host.owner.showingEmotions) {
            this.host.owner.showingEmotions = false;
            this.host.owner.emotionSelector.setVisibility(View.VISIBLE);
            this.host.owner.imageContainer.setVisibility(View.GONE);
            this.host.owner.overlayPanel.setVisibility(View.GONE);
        } else if (this.host.owner.showingImages) {
            this.host.owner.showingImages = false;
            this.host.owner.emotionSelector.setVisibility(View.GONE);
            this.host.owner.overlayPanel.setVisibility(View.GONE);
            // A missing image selector is treated the same as zero picked images.
            if (this.host.owner.imageSelector == null || this.host.owner.imageSelector.getPickedUris().size() <= 0) {
                this.host.owner.imageContainer.setVisibility(View.GONE);
                this.host.owner.contentEdit.requestFocus();
                if (this.host.owner.titleEdit.isFocused()) {
                    JsonUtils2.showKeyboard(this.host.owner.titleEdit.getContext(), this.host.owner.titleEdit);
                }
                if (this.host.owner.contentEdit.isFocused()) {
                    JsonUtils2.showKeyboard(this.host.owner.titleEdit.getContext(), this.host.owner.contentEdit);
                }
                return;
            }
            this.host.owner.imageContainer.setVisibility(View.VISIBLE);
        } else {
            this.host.owner.emotionSelector.setVisibility(View.GONE);
            this.host.owner.imageContainer.setVisibility(View.GONE);
            this.host.owner.overlayPanel.setVisibility(View.GONE);
            this.host.owner.adjustContentHeight();
        }
    }
}
