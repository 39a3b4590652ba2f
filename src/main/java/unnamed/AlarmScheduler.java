/*
 * Wraps AlarmManager to send broadcasts to AlarmReceiver and keeps the shared table of periodic
 * callbacks keyed by task id. The single instance is built lazily from the application context.
 * Its constructor creates the callback table and arms a five-minute repeating broadcast with the
 * alarm action. scheduleRepeating reuses that same PendingIntent, so it replaces that schedule.
 * The notify methods use a separate action, and scheduleCommand sets one-shot alarms that each get
 * their own request code. When the context is null, every method does nothing and callbacks stays
 * null.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.NotifyCommand;
import app.velritia.cn.module.alarm.AlarmReceiver;

import java.util.Hashtable;

public class AlarmScheduler {
    
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static AlarmScheduler instance = null;
    private Context context;

    /**
     * Static and assigned only by the constructor when a context exists, so it stays null
     * otherwise; addCallback and removeCallback check for that. Keys are the task ids passed back
     * to each AlarmCallback.
     */
    public static Hashtable<Integer, AlarmCallback> callbacks;

    private AlarmScheduler(Context context) {
        Logger.debug("alarm#start set alarm");
        this.context = context;
        if (this.context != null) {
            callbacks = new Hashtable<Integer, AlarmCallback>();

            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(this.context, AlarmReceiver.class);

            intent.setAction("app.velritia.cn.alarm.action");

            // Same action, component and request code 0 as in scheduleRepeating, so both refer to
            // one PendingIntent and cancel clears whichever alarm was set earlier.
            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0,
                    intent, 0);
            am.cancel(pi);
            // With RTC_WAKEUP the trigger is an absolute wall-clock time; 300000 ms after the
            // epoch is already past, so the first broadcast goes out at once, then every 300000 ms
            // (five minutes).
            am.setRepeating(AlarmManager.RTC_WAKEUP, 5 * 60 * 1000,
                    5 * 60 * 1000, pi);

        }
        Logger.debug("alarm#end set alarm");
    }

    /**
     * Replaces the alarm-action schedule: the first broadcast fires now, then one every
     * timeInterval milliseconds, e.g. 60000 for once a minute.
     */
    public void scheduleRepeating(long timeInterval) {
        if (this.context != null) {
            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(this.context, AlarmReceiver.class);

            intent.setAction("app.velritia.cn.alarm.action");

            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0,
                    intent, 0);

            am.cancel(pi);
            am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(),
                    timeInterval, pi);

        }

    }

    public static AlarmScheduler getInstance() {
        if (instance == null) {
            // Built from BrivoViaClientApplication.getAppInstance(); if that returns null, the
            // scheduler is created without a context and every method stays inert.
            instance = new AlarmScheduler(
                    BrivoViaClientApplication.getAppInstance());
        }
        return instance;
    }

    public void addCallback(int taskId, AlarmCallback cb) {
        if (callbacks != null) {
            // A second registration for the same id is ignored; the first callback is kept until
            // removeCallback drops it.
            if (!callbacks.containsKey(taskId)) {
                callbacks.put(taskId, cb);
            }
        }
    }

    public void removeCallback(int taskId) {
        if (callbacks != null)
            callbacks.remove(Integer.valueOf(taskId));

    }

    public static Hashtable<Integer, AlarmCallback> getCallbacks() {
        return callbacks;
    }

    public void scheduleCommand(NotifyCommand cmd) {

        if (this.context != null && cmd != null) {
            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
            
            Intent intent = new Intent(this.context, AlarmReceiver.class);
            // The command string becomes the action, so the receiver can dispatch on it; the
            // command itself travels as the "cmd" parcelable inside the "bundle" extra.
            intent.setAction(cmd.getCmd());
            Bundle bundle = new Bundle();
            bundle.putParcelable("cmd", cmd);
            intent.putExtra("bundle", bundle);
            // Mixes the current second with the command's hash so each call gets its own
            // PendingIntent and earlier command alarms are not replaced; the int sum may wrap,
            // which only changes the code.
            int rCode = (int) (System.currentTimeMillis() / 1000) + cmd.hashCode();
            PendingIntent pi = PendingIntent.getBroadcast(this.context, rCode,
                    intent,
                    0);

            // One-shot alarm getExecDelay() seconds from now, e.g. a delay of 30 fires 30000 ms
            // later.
            am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
                    + cmd.getExecDelay() * 1000, pi);
            Logger.info("Set Cmd Alarm#cmd: " + cmd.getCmd() + " execDelay:"
                    + cmd.getExecDelay());

        }

    }

    public void startNotifyAlarm() {
        if (this.context != null) {
            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
           
            Intent intent = new Intent(this.context, AlarmReceiver.class);
            // This action differs from the constructor's, so this PendingIntent and its repetition
            // are independent of that schedule.
            intent.setAction("app.velritia.cn.notify.action");

            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0,
                    intent, 0);
            am.cancel(pi);
            // Same past absolute start as the constructor: the first broadcast fires immediately,
            // then one every five minutes.
            am.setRepeating(AlarmManager.RTC_WAKEUP, 5 * 60 * 1000, 5 * 60 * 1000, pi);

        }

    }

    /**
     * Re-arms the notify action: the first broadcast comes one interval from now, then one every
     * interval.
     */
    public void startNotifyAlarmEvery(int sec) {
        // Converts seconds to milliseconds in int arithmetic, e.g. 60 becomes 60000; values above
        // 2147483 overflow.
        int md = sec * 1000;
        if (this.context != null) {
            AlarmManager am = (AlarmManager) this.context
                    .getSystemService(Context.ALARM_SERVICE);
          
            Intent intent = new Intent(this.context, AlarmReceiver.class);
            intent.setAction("app.velritia.cn.notify.action");

            PendingIntent pi = PendingIntent.getBroadcast(this.context, 0,
                    intent, 0);
            am.cancel(pi);
            am.setRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + md, md, pi);

        }

    }
}
