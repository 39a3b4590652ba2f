package unnamed;

class MessageDispatchTask implements Runnable {

    final MessagePump pump;
    final MessageHandler handler;
    final Message2 message;

    MessageDispatchTask(MessagePump pump, MessageHandler handler, Message2 message) {
        this.pump = pump;
        this.handler = handler;
        this.message = message;
    }

    @Override
    public void run() {
        // Exceptions are caught so the countdown below always runs, and a failing handler still
        // lets the message be recycled.
        try {
            handler.handleMessage(message, message.data);
        } catch (Exception e1) {
            Logger.error(e1);
        }
        // Its safe to say that the size of the pending doesn't change
        // from enetering the loop, so direct track back the counter.
        if (--message.pendingCount == 0) {
            message.recycle();
        }
    }

}
