package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ListViewItemButton;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.InstalledGameInfo;

/**
 * Shows a game row's download state: the action button's text and state, and in list mode the
 * progress bar and percentage.
 */
public class ItemBinder {

	public static final int MODE_DEFAULT = 0;
	public static final int MODE_LIST = 1;

	private final Context context;

	private ItemBinder(Context context) {
		this.context = context;
	}

	public static ItemBinder from(Context context) {
		return new ItemBinder(context);
	}

	public void bind(ActionViewHolder holder, GameItem item, Bundle extras, long progress, int mode) {
		DownloadRecord record = item.getDownloadRecord();
		InstalledGameInfo installed = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache()
				.getInstalledGame(item.getPackageName());
		int textRes;
		boolean enabled = true;
		boolean showProgress = false;
		boolean complete = false;
		if (record == null || record.downloadState == DownloadRecord.STATE_DEFAULT) {
			if (installed == null) {
				textRes = R.string.action_download;
			} else if (installed.versionCode < item.getVersionCode()) {
				textRes = R.string.action_upgrade;
			} else {
				textRes = R.string.game_action_open;
			}
		} else {
			switch (record.downloadState) {
			case DownloadRecord.STATE_INIT:
			case DownloadRecord.STATE_DOWNLOADING:
			case DownloadRecord.STATE_PENDING:
				textRes = R.string.btn_book;
				showProgress = true;
				break;
			case DownloadRecord.STATE_QUEUE:
				textRes = R.string.game_action_queue;
				showProgress = true;
				break;
			case DownloadRecord.STATE_PAUSE:
			case DownloadRecord.STATE_STOP:
				textRes = R.string.btn_download;
				showProgress = true;
				break;
			case DownloadRecord.STATE_ERROR:
				textRes = R.string.btn_download;
				showProgress = true;
				break;
			case DownloadRecord.STATE_INSTALLING:
				textRes = R.string.game_action_installing;
				enabled = false;
				break;
			case DownloadRecord.STATE_EXTRACTING:
				textRes = R.string.game_action_extracting;
				enabled = false;
				break;
			default:
				textRes = installed != null && installed.versionCode >= record.versionCode ? R.string.game_action_open
						: R.string.game_action_install;
				complete = true;
				break;
			}
		}
		// A finished record's action is the right button, whose click hands the record to
		// GameDownloadManager.handleRecordWithStat (ListAdapterView.onClick).
		ListViewItemButton button = holder.primaryButton;
		if (holder.secondaryButton != null) {
			button = complete ? holder.secondaryButton : holder.primaryButton;
			holder.primaryButton.setVisibility(complete ? View.GONE : View.VISIBLE);
			holder.secondaryButton.setVisibility(complete ? View.VISIBLE : View.GONE);
		}
		button.setText(context.getString(textRes));
		button.setEnabled(enabled);
		if (mode == MODE_LIST && holder.progressBar != null) {
			holder.progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
			holder.progressText.setVisibility(showProgress ? View.VISIBLE : View.GONE);
			if (showProgress) {
				int percent = (int) progress;
				if (record.fileLength > 0) {
					percent = (int) (record.downloadedBytes * 100 / record.fileLength);
				}
				holder.progressBar.setProgress(percent);
				holder.progressText.setText(percent + "%");
			}
		}
	}
}
