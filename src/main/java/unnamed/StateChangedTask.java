/*
 * Reports the broker's current state to its listener, read when the task runs, not when posted.
 */
package unnamed;

class StateChangedTask implements Runnable {
	final MessageBroker broker;

	StateChangedTask(MessageBroker broker) {
		this.broker = broker;
	}

	@Override
	public void run() {
		synchronized (broker) {
			if (broker.listener != null) {
				broker.listener.onStateChanged(broker.state);
			}
		}
	}
}
