package unnamed;

/**
 * Opens the keyboard on whichever editor has the focus: the title for a new thread, the content
 * for a reply.
 */
class ShowKeyboardRunnable implements Runnable {
    final ForumPostFragment host;

    ShowKeyboardRunnable(ForumPostFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (this.host.titleEdit.isFocused()) {
            JsonUtils2.openKeyboard(this.host.titleEdit.getContext(), this.host.titleEdit);
        } else {
            JsonUtils2.openKeyboard(this.host.contentEdit.getContext(), this.host.contentEdit);
        }
    }
}
