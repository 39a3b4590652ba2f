/*
 * Shows the overlay with only the toolbar panel visible and refits the content area. On its first
 * run it also adds the initial images parsed from the launch parameters, and initialImagesLoaded
 * keeps that to once.
 */
package unnamed;

import android.view.View;

class ShowPanelTask implements Runnable {
  final KeyboardStateListener owner;

  ShowPanelTask(KeyboardStateListener keyboardStateListener) {
    owner = keyboardStateListener;
  }

  @Override
  public void run() {
    owner.owner.overlayLayout.setVisibility(View.VISIBLE);
    owner.owner.emotionSelector.setVisibility(View.GONE);
    owner.owner.imageContainer.setVisibility(View.GONE);
    owner.owner.overlayPanel.setVisibility(View.VISIBLE);
    owner.owner.adjustContentHeight();
    if (!owner.owner.initialImagesLoaded) {
      owner.owner.initialImagesLoaded = true;
      owner.owner.addImages(owner.owner.initialImages);
    }
  }
}
