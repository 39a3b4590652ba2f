/*
 * Hands one message to one listener and logs any Exception it throws, so the count step still
 * runs. It then decrements the message's refCount and recycles the message at zero.
 */
package unnamed;

class MessageDelivery implements Runnable {
    final EventBus owner;
    final MessageListener receiver;
    final Message3 message;

    MessageDelivery(EventBus owner, MessageListener receiver, Message3 message) {
        this.owner = owner;
        this.receiver = receiver;
        this.message = message;
    }

    @Override
    public void run() {
        try {
            receiver.onReceiveMessage(message);
        } catch (Exception e) {
            Logger.error(e);
        }

        // recycle message when delivered
        if (--message.refCount == 0) {
            message.recycle();
        }
    }
}
