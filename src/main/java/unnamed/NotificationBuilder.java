package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import app.velritia.cn.R;
import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * The content view of a game's install or extract notification: title, text, progress, time,
 * sub-text and an optional button. Visibilities are View values (View.VISIBLE, INVISIBLE, GONE).
 */
public class NotificationBuilder {
	private final BrivoViaClientApplication app;
	public String title;
	public String text;
	public String subText;
	public String timeText;
	public String buttonText;
	public int progress;
	public int progressStyle;
	public int progressVisibility = View.GONE;
	public int progressBarVisibility = View.GONE;
	public int timeVisibility = View.GONE;
	public int subTextVisibility = View.GONE;
	public int buttonVisibility = View.GONE;
	public int iconRes;
	private PendingIntent buttonIntent;

	public NotificationBuilder(BrivoViaClientApplication app) {
		this.app = app;
	}

	/**
	 * The button opens the download list of my games with the action and the game it is for.
	 */
	public void setButtonAction(int action, int gameId, String pkgName) {
		Intent intent = new Intent(app, MainActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("request", "request_jump_to_my_games_download_page");
		intent.putExtra("action", action);
		intent.putExtra("gameId", gameId);
		intent.putExtra("pkgName", pkgName);
		buttonIntent = PendingIntent.getActivity(app, (gameId + pkgName).hashCode(), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public RemoteViews build() {
		RemoteViews views = new RemoteViews(app.getPackageName(), R.layout.notification_game);
		views.setImageViewResource(R.id.notification_icon, iconRes);
		views.setTextViewText(R.id.notification_title, title);
		views.setTextViewText(R.id.notification_text, text);
		views.setTextViewText(R.id.notification_progress_text, progress + "%");
		views.setViewVisibility(R.id.notification_progress_text, progressVisibility);
		views.setProgressBar(R.id.notification_progress, 100, progress, progressStyle != 0);
		views.setViewVisibility(R.id.notification_progress, progressBarVisibility);
		views.setTextViewText(R.id.notification_time, timeText);
		views.setViewVisibility(R.id.notification_time, timeVisibility);
		views.setTextViewText(R.id.notification_sub_text, subText);
		views.setViewVisibility(R.id.notification_sub_text, subTextVisibility);
		views.setTextViewText(R.id.notification_button, buttonText);
		views.setViewVisibility(R.id.notification_button, buttonVisibility);
		if (buttonIntent != null) {
			views.setOnClickPendingIntent(R.id.notification_button, buttonIntent);
		}
		return views;
	}
}
