package unnamed;

/**
 * Page that hears event-bus messages (onReceiveMessage) and lets go of what it holds in release,
 * which runs when the page is destroyed.
 */
public class BaseFragment4 extends LoadTimeFragment implements MessageListener {

    @Override
    public void onReceiveMessage(Message3 message) {
    }

    /** Frees what the page holds (requests, web view, lists). */
    public void release() {
    }

    @Override
    public void onDestroy() {
        release();
        super.onDestroy();
    }
}
