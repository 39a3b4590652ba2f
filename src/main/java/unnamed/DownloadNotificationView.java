package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.RemoteViews;

/**
 * The notification view of a download: title, status and the progress views and button that the
 * current state shows.
 */
public class DownloadNotificationView {

    public String title;
    public String statusText;
    public int progressBarVisibility = View.VISIBLE;
    public int progressTextVisibility = View.VISIBLE;
    public int buttonVisibility = View.VISIBLE;

    private final Context context;

    public DownloadNotificationView(Context context) {
        this.context = context;
    }

    public RemoteViews build() {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_download);
        views.setTextViewText(R.id.download_title, title);
        views.setTextViewText(R.id.download_status, statusText);
        views.setViewVisibility(R.id.download_progress, progressBarVisibility);
        views.setViewVisibility(R.id.download_progress_text, progressTextVisibility);
        views.setViewVisibility(R.id.download_button, buttonVisibility);
        return views;
    }
}
