/*
 * Counts down in one-second steps by having a Handler, created on the constructing thread's
 * Looper, send this object a message every second. start records the end time on the
 * elapsedRealtime clock, calls onTick once and schedules the first message. Each handled message
 * reports rounded remaining time through onTickSeconds and reschedules, or calls onFinish once
 * time is up. cancel sets a flag that handleMessage checks and removes pending messages.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

public abstract class CountdownTimer implements Handler.Callback{

    private final long millisInFuture;
    private final long interval = 1000;

    private long endTime;
    private boolean cancelled;

    public CountdownTimer(long millisInFuture) {
        this.millisInFuture = millisInFuture;
    }

    public abstract void onTickSeconds(long seconds);
    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    @Override
    public boolean handleMessage(Message msg) {
        synchronized (CountdownTimer.this){

            if(cancelled){
                return false;
            }

            final long millisLeft = endTime - SystemClock.elapsedRealtime();
            // Rounds to the nearest second, but the value passed on is in milliseconds: 2600 ms
            // left has remainder 600 > 500, so 3600 becomes 3000; 2400 ms left becomes 2000.
            final long millis = Math.round(millisLeft % 1000) > 500 ? millisLeft + 1000 : millisLeft;
            final long seconds = interval * (millis / interval);

            if (millisLeft <= 0) {
                onFinish();
            } else {
                onTickSeconds(seconds);
                handler.sendMessageDelayed(handler.obtainMessage(MSG), interval);
            }
        }
        return true;
    }

    public void cancel(){
        cancelled = true;
        handler.removeMessages(MSG);
    }

    public void start(){

        cancelled = false;

        // A duration of 1000 ms or less finishes at once, with no ticks.
        if(millisInFuture <= interval){
            onFinish();
            return;
        }

        endTime = SystemClock.elapsedRealtime() + millisInFuture;

        handler.sendMessageDelayed(handler.obtainMessage(MSG), interval);
        onTick(millisInFuture);
    }

    private static final int MSG = 1;


    final Handler handler = new Handler(this);

}
