/*
 * Builds a ConfirmDialog on the given context with a message, HTML title, extra text and
 * positive-button label, all taken from the application's string resources, then shows it.
 */
package unnamed;

import android.content.Context;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;

public class NoticeDialogHelper
{
	public static void showNoticeDialog(Context context)
	{
		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
		ConfirmDialog noticeDialog = new ConfirmDialog(context);
		noticeDialog.setMessage(appInstance.getString(R.string.conduct_keynote));
		noticeDialog.setTitleHtml(appInstance.getString(R.string.conduct_title_dialog));
		noticeDialog.setExtraText(appInstance.getString(R.string.extra_text));
		noticeDialog.setPositiveText(appInstance.getString(R.string.postive_text));
		noticeDialog.showDialog(false, false);
	}
}
