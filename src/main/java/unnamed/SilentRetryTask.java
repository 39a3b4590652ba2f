/*
 * After no dialog was needed, continues the install flow with trySilentInstall, using the prompt
 * task's manager and record.
 */
package unnamed;

class SilentRetryTask implements Runnable {
    final SilentPromptTask parent;

    SilentRetryTask(SilentPromptTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        this.parent.manager.trySilentInstall(this.parent.record);
    }
}
