package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus: listeners register per Message3.MessageType, and each sent message is
 * delivered to every listener of its type on the main thread (MessageDelivery).
 */
public class EventBus {

	private final List<List<MessageListener>> listeners;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public EventBus() {
		int n = Message3.MessageType.values().length;
		listeners = new ArrayList<List<MessageListener>>(n);
		for (int i = 0; i < n; i++) {
			listeners.add(new ArrayList<MessageListener>(1));
		}
	}

	/** adds the listener for the type; a repeated registration is ignored */
	public void register(Message3.MessageType type, MessageListener listener) {
		if (listener == null) {
			return;
		}
		List<MessageListener> list = listeners.get(type.ordinal());
		synchronized (list) {
			if (!list.contains(listener)) {
				list.add(listener);
			}
		}
	}

	public void unregister(Message3.MessageType type, MessageListener listener) {
		List<MessageListener> list = listeners.get(type.ordinal());
		synchronized (list) {
			list.remove(listener);
		}
	}

	/**
	 * Delivers payload to every listener of type. Higher priorities go to the front of the main
	 * thread's queue (3 = at once, ahead of waiting work).
	 */
	public void send(Message3.MessageType type, Object payload, int priority, Object extra) {
		MessageListener[] targets;
		List<MessageListener> list = listeners.get(type.ordinal());
		synchronized (list) {
			targets = list.toArray(new MessageListener[list.size()]);
		}
		if (targets.length == 0) {
			return;
		}
		Message3 message = Message3.obtain(type, payload, priority, extra);
		message.refCount = targets.length;
		for (MessageListener target : targets) {
			MessageDelivery delivery = new MessageDelivery(this, target, message);
			if (priority >= 3) {
				handler.postAtFrontOfQueue(delivery);
			} else {
				handler.post(delivery);
			}
		}
	}

	public void send(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority, null);
	}

	public void send(Message3.MessageType type, Object payload) {
		send(type, payload, 1, null);
	}

	public void registerReceiver(Message3.MessageType type, MessageListener listener) {
		register(type, listener);
	}

	public void registerListener(Message3.MessageType type, MessageListener listener) {
		register(type, listener);
	}

	public void addListener(Message3.MessageType type, MessageListener listener) {
		register(type, listener);
	}

	public void unregisterReceiver(Message3.MessageType type, MessageListener listener) {
		unregister(type, listener);
	}

	public void unregisterListener(Message3.MessageType type, MessageListener listener) {
		unregister(type, listener);
	}

	public void removeListener(Message3.MessageType type, MessageListener listener) {
		unregister(type, listener);
	}

	public void post(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void post(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}

	public void postMessage(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void dispatch(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void sendNotification(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void sendMessage(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void sendMessage(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}

	public void sendEvent(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}

	public void postEvent(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}

	public void sendMessageWithMode(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}

	public void sendMessageWithExtra(Message3.MessageType type, Object payload, int priority, Object extra) {
		send(type, payload, priority, extra);
	}

	public void broadcast(Message3.MessageType type, Object payload) {
		send(type, payload);
	}

	public void sendMessageWithArg(Message3.MessageType type, Object payload, int priority) {
		send(type, payload, priority);
	}
}
