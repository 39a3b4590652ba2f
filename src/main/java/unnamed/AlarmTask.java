/*
 * Runnable that walks the scheduler's shared callback table and calls runTask for each entry whose
 * shouldRun returns true for its task id. It expects the scheduler to have been created with a
 * context, because the table is null otherwise.
 */
package unnamed;

import app.velritia.cn.module.alarm.AlarmReceiver;

import java.util.Enumeration;

public class AlarmTask implements Runnable {
    final AlarmReceiver receiver; 
    public AlarmTask(AlarmReceiver receiver) {
        this.receiver = receiver;
    }
    @Override
    public void run() {
        Enumeration<Integer> keys = AlarmScheduler.getCallbacks().keys();
        int key = 0;
        while(keys.hasMoreElements()) {
            key = keys.nextElement();
            AlarmCallback cb = AlarmScheduler.getCallbacks().get(key);
            if(cb != null) {
                if(cb.shouldRun(key)) {
                    cb.runTask(key);
                }
            }else{
                AlarmScheduler.getCallbacks().remove(key);
            }
        }
    }
}
