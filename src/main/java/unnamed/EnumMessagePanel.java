package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A page whose own events are the constants of an enum: a message's what is the constant's
 * ordinal. notifyListeners hands a message to the main thread, where dispatchMessage handles it.
 */
public class EnumMessagePanel extends BaseFragment4 {

	private Enum<?>[] eventTypes;

	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			dispatchMessage(msg);
		}
	};

	protected void setEventTypes(Enum<?>[] types) {
		this.eventTypes = types;
	}

	protected Message obtainMessage(Enum<?> type) {
		if (eventTypes == null || type.ordinal() >= eventTypes.length || eventTypes[type.ordinal()] != type) {
			throw new IllegalArgumentException("not an event of this page: " + type);
		}
		return handler.obtainMessage(type.ordinal());
	}

	protected void notifyListeners(Message message) {
		handler.sendMessage(message);
	}

	/** Handles one of the page's events; subclasses act on their own. */
	public void dispatchMessage(Message message) {
	}

	/** Brings the page back to its top; subclasses scroll their own views. */
	public void scrollToTop() {
	}

	protected boolean isAttachedToActivity() {
		return getActivity() != null;
	}

	protected boolean isShowing() {
		return isAdded() && isVisible() && isResumed();
	}
}
