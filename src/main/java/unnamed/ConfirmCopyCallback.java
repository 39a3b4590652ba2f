/*
 * Dialog item handler with a copy action: position 0 copies the stored text through the handler,
 * and any other position only closes the dialog.
 */
package unnamed;

import android.app.Dialog;

class ConfirmCopyCallback implements ListDialogUtil.OnItemSelectedListener {

    final String content;

    final ChatViewsHandler handler;

    ConfirmCopyCallback(ChatViewsHandler handler, String content) {
        this.handler = handler;
        this.content = content;
    }

    @Override
    public void onItemSelected(Dialog dialog, int position, int value, Object menuEntity) {
        switch (position) {
            case 0:
                handler.copyToClipboard(content);
                break;
            default:
                break;
        }
        // Runs for every position, so picking any item closes the dialog.
        dialog.dismiss();
    }
}
