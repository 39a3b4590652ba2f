package unnamed;

/**
 * Ends one preprocess task: a processed message is stored, an abandoned one is dropped. Either
 * way the task leaves the timeout queue and is not handled again.
 */
class PreprocessSuccessTask implements MessagePreprocessor.PreprocessCallback {
    final MessageManager manager;
    final MessagePreprocessor.PreprocessTask task;

    PreprocessSuccessTask(MessageManager manager, MessagePreprocessor.PreprocessTask task) {
        this.manager = manager;
        this.task = task;
    }

    @Override
    public void onProcessed() {
        LogUtil.info("MessageManager", "Finish process message: %s", task.message);
        synchronized (MessageManager.queueLock) {
            manager.timeoutQueue.remove(task);
            if (!task.abandoned) {
                ThreadUtil.execute(new MessagePersistTask(manager, task.message, task.persist, task.callback));
            }
            task.abandoned = true;
        }
    }

    @Override
    public void onAbandoned() {
        LogUtil.info("MessageManager", "Abandon message: %s", task.message);
        synchronized (MessageManager.queueLock) {
            manager.timeoutQueue.remove(task);
            task.abandoned = true;
        }
    }
}
