/*
 * Passes one conversation's unread-count delta to the dispatcher's unread notifier, skipping it if
 * the notifier was cleared after posting.
 */
package unnamed;

class UnreadChangedTask implements Runnable{
	final MessageDispatcher broker;
	final int type;
	final long targetId;
	final int count;
	
	UnreadChangedTask(MessageDispatcher dispatcher, int type, long targetId, int count) {
		this.broker = dispatcher;
		this.type = type;
		this.targetId = targetId;
		this.count = count;
	}

	@Override
	public void run() {
		if(broker.unreadNotifier != null){
			broker.unreadNotifier.onEvent(type, targetId, count);
		}
	}	
}
