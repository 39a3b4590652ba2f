package unnamed;

import android.content.Context;
import android.content.Intent;

import app.velritia.cn.system.service.NotificationsPushService;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Starts the background process's push side: listeners register per push tag in init, and
 * start() brings up the notifications push service.
 */
public class ProcessStarter {

	/** receives the push messages of the tags it registered for */
	public interface PushListener {
		void handleAgooMessage(String messageType, String value);
	}

	private static final ProcessStarter instance = new ProcessStarter();

	private Context context;
	private final Map<String, PushListener> listeners = new ConcurrentHashMap<String, PushListener>();
	private boolean started;

	public static ProcessStarter getInstance() {
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	public void register(String[] tags, PushListener listener) {
		for (String tag : tags) {
			listeners.put(tag, listener);
		}
	}

	public PushListener getListener(String tag) {
		return listeners.get(tag);
	}

	public synchronized void start(Context context) {
		if (started) {
			return;
		}
		started = true;
		Context ctx = this.context != null ? this.context : context;
		ctx.startService(new Intent(ctx, NotificationsPushService.class));
	}
}
