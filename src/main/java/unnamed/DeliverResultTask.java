/*
 * Main-thread runnable that passes a loaded conversation list to the parent task's callback,
 * always with false as the second argument.
 */
package unnamed;

import java.util.List;

class DeliverResultTask implements Runnable {

    final LoadConversationsTask parentTask;

    final List result;

    DeliverResultTask(LoadConversationsTask parentTask, List result) {
        this.parentTask = parentTask;
        this.result = result;
    }

    @Override
    public void run() {
        parentTask.callback.onResult(result, false);
    }

}
