package unnamed;

import android.os.Bundle;

/**
 * After every handler has returned, the message is reset and pooled, so don't keep it.
 */
public interface MessageHandler {

    /**
     * Handler that manages incoming messages from MessagePump.
     * 
     * @param message The message out of Message pool.
     * @param data The data bundle carried by the message
     */
    public void handleMessage(Message2 message, Bundle data);
}
