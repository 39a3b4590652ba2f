/*
 * Pick result handler that closes the open panel through hidePanels, then passes the picked URI's
 * path to the handler callback if one is set.
 */
package unnamed;

import android.net.Uri;

class MediaSelectListener implements MediaPickerMenu.PickResultListener {

    final ChatViewsHandler handler;

    MediaSelectListener(ChatViewsHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onPickResult(Uri result) {
        handler.inputMethodHelper.hidePanels();
        if (handler.callback != null) {
            handler.callback.onFilePicked(result.getPath());
        }
    }
}
