/*
 * Opens the game's gift list page when the gift notification is tapped. It builds a relative path,
 * counts the tap, adds the HTML base URL, maps the result, navigates and then dismisses the bar.
 */
package unnamed;

import android.net.Uri;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

class GiftListClickListener implements View.OnClickListener {
	final ShowGiftDialogTask showTask;
	final NotificationBar dialog;

	GiftListClickListener(final ShowGiftDialogTask showTask,
			final NotificationBar dialog) {
		this.showTask = showTask;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		String gameId = showTask.checkGiftTask.popup.record.gameId + "";
		String gameName = showTask.checkGiftTask.popup.record.appName;
		// Uri.encode keeps a game name containing &, = or spaces from breaking the query; for
		// example, "A&B" becomes "A%26B".
		String url = "/gift/list.html?gameId=" + gameId
				+ "&gameName=" + Uri.encode(gameName)
				+ "&pagetype=game_article";
		if (!url.startsWith("/")) {
			url = "/" + url;
		}
		StatManager.getInstance().incrementCount(
				"btn_gamegiftlist`xzlbts`" + gameId + "`");
		String fullUrl = PageNavigator
				.getHtmlUrl(BrivoViaClientApplication.getAppInstance()) + url;
		fullUrl = BrivoViaClientApplication.getAppInstance().getUrlMapper()
				.mapUrl(fullUrl);
		Navigator.navigate(BrivoViaClientApplication.getAppInstance(),
				1024, "url", fullUrl);

		dialog.dismiss();
	}
}
