/*
 * Main-thread runnable that passes an error code and message to the broker's state listener, if
 * one is set.
 */
package unnamed;

class ErrorNotifyTask implements Runnable {
	final MessageBroker broker;
	final int code;
	final String message;

	ErrorNotifyTask(MessageBroker broker, int code, String message) {
		this.broker = broker;
		this.code = code;
		this.message = message;
	}

	@Override
	public void run() {
		synchronized (this) {
			if (broker.listener != null) {
				broker.listener.onError(code, message);
			}
		}
	}
}
