/*
 * Moves focus to the post editor's title field, then opens the soft keyboard using that field's
 * context.
 */
package unnamed;

class FocusKeyboardTask implements Runnable {
    final PostEditorFragment host;

    FocusKeyboardTask(PostEditorFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.titleEdit.requestFocus();
        JsonUtils2.openKeyboard(this.host.titleEdit.getContext());
    }
}
