/*
 * Carries one countdown update from RecordingViewHolder.updateCountdown. When run, it logs the raw
 * values and writes the precomputed label into the holder's timer text.
 */
package unnamed;

class TimeUpdateTask  implements Runnable {
    final RecordingViewHolder owner;
    final long elapsedMillis;
    final int remainSeconds;
    final String label;

    TimeUpdateTask(RecordingViewHolder holder, long timeCost, int remaindSecond, String remaindSecondStr)
    {
        owner = holder;
        elapsedMillis = timeCost;
        remainSeconds = remaindSecond;
        label = remaindSecondStr;
    }

    @Override
    public void run()
    {
        Logger.log("RecordingView#onTimeChanged timeCost:" + elapsedMillis + ", total:30, remaindSecond:" + remainSeconds, new Object[0]);
        owner.timeView.setText(label);
    }


}
