package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    static class Recorder implements MessageListener {
        final List<Object> payloads = new ArrayList<Object>();

        @Override
        public void onReceiveMessage(Message3 message) {
            payloads.add(message.type + ":" + message.payload);
        }
    }

    @Test
    public void sentMessageReachesEveryListenerOfItsTypeOnTheMainThread() {
        EventBus bus = new EventBus();
        Recorder a = new Recorder();
        Recorder b = new Recorder();
        Recorder other = new Recorder();
        bus.register(Message3.MessageType.GROUP_LIST_CHANGED, a);
        bus.registerListener(Message3.MessageType.GROUP_LIST_CHANGED, b);
        bus.register(Message3.MessageType.EXIT, other);

        bus.sendMessage(Message3.MessageType.GROUP_LIST_CHANGED, "g1");
        assertTrue(a.payloads.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[GROUP_LIST_CHANGED:g1]", a.payloads.toString());
        assertEquals("[GROUP_LIST_CHANGED:g1]", b.payloads.toString());
        assertTrue(other.payloads.isEmpty());
    }

    @Test
    public void unregisteredListenerGetsNothingMore() {
        EventBus bus = new EventBus();
        Recorder a = new Recorder();
        bus.register(Message3.MessageType.EXIT, a);
        bus.register(Message3.MessageType.EXIT, a);
        bus.post(Message3.MessageType.EXIT, 1);
        shadowOf(Looper.getMainLooper()).idle();
        bus.unregister(Message3.MessageType.EXIT, a);
        bus.post(Message3.MessageType.EXIT, 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("[EXIT:1]", a.payloads.toString());
    }
}
