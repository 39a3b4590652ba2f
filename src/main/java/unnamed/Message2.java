package unnamed;

import android.os.Bundle;

import java.util.concurrent.ConcurrentLinkedQueue;

public class Message2 {

    /**
     * Max number of elements in pool.
     */
    static final private int Q_SIZE = 15;

    // queue of elements to reuse, they are cleared and kept only here
    static private ConcurrentLinkedQueue<Message2> pool = new ConcurrentLinkedQueue<Message2>();

    public MessageType type;

    public Bundle data;

    public Object obj;

    public int priority;

    // number of handlers that still have to process this message
    public int pendingCount;

    public enum MessageType {

        NONE,

        DESTROY_MESSAGE_PUMP,

        SCRIPT_ENV_INIT_FINISHED,

        SCRIPT_ENV_INIT_ERROR,

        LUA_PROJECT_UPLOAD_SUCCESS,

        LUA_PROJECT_RUN_FINISHED,

        KEY_EVENT_VOLUME_DOWN,

        KEY_EVENT_VOLUME_UP,

        TOSAT_MESSAGE,

        RUN_APP,

        KILL_APP

    }

    /**
     * priority goes back to 1. pendingCount is left as is, because it is set again before every
     * dispatch.
     */
    public void reset() {
        type = MessageType.NONE;
        data = null;
        priority = 1;
        obj = null;
    }

    public void recycle() {

        // Once 15 messages are pooled, further ones are neither reset nor pooled and are left to
        // the garbage collector.
        if (pool.size() < Q_SIZE) {
            reset();
            pool.add(this);
        }
    }
}
