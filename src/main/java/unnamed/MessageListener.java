/*
 * Callback that receives event bus messages for its registered types.
 */
package unnamed;

public interface MessageListener {
    public void onReceiveMessage(Message3 message);
}
