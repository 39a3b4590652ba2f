package unnamed;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

/**
 * Singleton thread that takes messages by priority and hands each one to every live handler
 * registered for its type.
 */
public class MessagePump extends Thread {

    // Instance of the singleton
    private static volatile MessagePump instance;

    // The internal message queue
    private static PriorityBlockingQueue<Message2> queue;

    // Map of callbacks registered for message types handled inside MessagePump
    private static List<List<WeakReference<MessageHandler>>> handlers;

    private MessagePump() {
        setName(getClass().getSimpleName());
        // 10 is only the initial capacity; the queue is unbounded, and equal priorities come out
        // in no defined order.
        queue = new PriorityBlockingQueue<Message2>(10, new MessagePriorityComparator(this));
        // One slot per MessageType ordinal, null until a handler registers for that type.
        handlers = new ArrayList<List<WeakReference<MessageHandler>>>(
                Collections.nCopies(Message2.MessageType.values().length, null));
        // queue and handlers are assigned before start(), because loop() reads them on the new
        // thread.
        start();
    }

    public static MessagePump getInstance() {
        /* 
         *  DCL（Double-check locking）
         */
        if (instance == null) {
            synchronized (MessagePump.class) {
                if (instance == null) {
                    instance = new MessagePump();
                }
            }
        }
        return instance;
    }

    @Override
    public void run() {
        Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
        loop();
        Logger.debug("destroyed MessagePump");
    }

    /**
     * Adds a generic handler to the internal message loop.<br/>
     * Handler needs to check what message it is handling, and also can register for more than message at a time.
     * 
     * @param type {@link Message2.MessageType} A message type to register for.
     * @param handler {@link MessageHandler} A handler that will process the message.
     */
    public synchronized void registerHandler(Message2.MessageType type, MessageHandler handler) {

        // Handlers are held weakly, so a caller must keep its own reference. A repeated
        // registration for the same type is ignored.
        List<WeakReference<MessageHandler>> handlersForType = handlers.get(type.ordinal());

        if (handlersForType == null) {
            handlersForType = new ArrayList<WeakReference<MessageHandler>>(1);
            handlers.set(type.ordinal(), handlersForType);
        }

        if (indexOfHandler(handler, handlersForType) == -1) {
            handlersForType.add(new WeakReference<MessageHandler>(handler));
        }
    }

    private int indexOfHandler(MessageHandler handler, List<WeakReference<MessageHandler>> handlerList) {
        try {
            for (int i = 0; i < handlerList.size(); i++) {
                if (handlerList.get(i).get() == handler) {
                    return i;
                }
            }
        } catch (Exception e) {
            // not needed
        }
        return -1;
    }

    /** Defines the inner-thread message loop. */
    private void loop() {
        boolean shouldLoop = true;

        while (shouldLoop) {
            try {
                Message2 message = queue.take();

                // if message requirest to pump destruction, we need to safely exit the queue
                if (message.type == Message2.MessageType.DESTROY_MESSAGE_PUMP) {
                    // The destroy message is not recycled, and anything still in the queue is left
                    // unprocessed.
                    shouldLoop = false;
                } else {
                    synchronized (this) {
                    List<WeakReference<MessageHandler>> handlerList = handlers.get(message.type.ordinal());

                    if (handlerList != null && handlerList.size() > 0) {
                        // Set to the full count before dispatching. Each dead reference and each
                        // finished task counts it down, and whichever reaches 0 recycles the
                        // message.
                        message.pendingCount = handlerList.size();
                        for (int size = 0; size < handlerList.size(); size++) {

                            MessageHandler handler = handlerList.get(size).get();
                            // Saftey check, if the handler got out of the scope, it
                            // we need to remove from the list
                            if (handler == null) {
                                // take care of the size decrement to properly loop over removed element
                                handlerList.remove(size--); // worst case takes List.size(), that's a small number
                                message.pendingCount--;
                                // If all the listeners are removed, recycle the message
                                if (message.pendingCount == 0) {
                                    message.recycle();
                                }
                            } else {
                                TaskExecutor
                                        .executeAsync(new MessageDispatchTask(this, handler, message));
                            }
                        }
                    } else {
                        // There are no handlers for this type, so the message goes straight back
                        // to the pool.
                        message.recycle();
                    }
                    }
                }
            } catch (Exception e) {
                // Any exception, including an interrupt in take(), is printed and the loop goes
                // on; only DESTROY_MESSAGE_PUMP stops it.
                e.printStackTrace();
            }
        }
    }
}
