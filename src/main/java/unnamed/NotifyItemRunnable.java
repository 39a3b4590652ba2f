/*
 * Refreshes the message list through the fragment's presenter, skipping the refresh when the
 * presenter is null.
 */
package unnamed;

class NotifyItemRunnable implements Runnable {
    final ChatFragment.ChatMessageCallback holder;

    NotifyItemRunnable(ChatFragment.ChatMessageCallback callback) {
        this.holder = callback;
    }

    @Override
    public void run() {
        if (this.holder.chatFragment.presenter != null) {
            this.holder.chatFragment.presenter.onMessageUpdated(this.holder.message);
        }
    }
}
