/*
 * Runnable that draws download progress from an event's byte counts straight onto a row holder,
 * without rebinding or notifying.
 */
package unnamed;

import app.velritia.cn.model.pojo.DownloadEventData;

final class ProgressUpdater implements Runnable {
    final DownloadEventData record;
    final ActionViewHolder holder;

    ProgressUpdater(DownloadEventData record, ActionViewHolder holder) {
        this.record = record;
        this.holder = holder;
    }

    @Override
    public void run() {
        double progressRatio = 0.0;
        // A non-positive file length leaves the ratio at 0 and keeps it out of computeRatio; the
        // text is only set when the holder has a progress text view.
        if (record.fileLength > 0) {
            progressRatio = JsonUtils2.computeRatio(record.downloadedBytes, record.fileLength);
        }
        holder.progressBar.setProgress((int) progressRatio);
        if (holder.progressText != null)
            holder.progressText.setText(JsonUtils2.formatPercent(progressRatio));
    }
}
