/*
 * Runnable that calls its host fragment's performDelayedTask each time it runs.
 */
package unnamed;

class DelayedActionRunnable implements Runnable {
	DelayedActionRunnable(GameForumFragment host) {
		this.host = host;
	}

	@Override
	public void run() {
		host.performDelayedTask();
	}

	final GameForumFragment host;
}
