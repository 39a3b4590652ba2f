package unnamed;

/**
 * Page that hears event-bus messages: it registers itself with messagePump for the types it
 * wants and gets them in onReceiveMessage.
 */
public class BaseFragment3 extends LoadTimeFragment implements MessageListener {

    @Override
    public void onReceiveMessage(Message3 message) {
    }
}
