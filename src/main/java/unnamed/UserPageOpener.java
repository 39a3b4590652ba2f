/*
 * Opens a user's home page by id. The signed-in user's own id, or a classType of -1, opens page
 * 3001 with no arguments. Any other id opens page 3000 with the id, the type and the stat info. A
 * null or empty id does nothing.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.stat.StatInfo;

public class UserPageOpener {

	/**
	 * 打开用户主页
	 * 
	 * @param otherUserId
	 *            被访问者ucid
	 */
	public static void openUserPage(String otherUserId, int classType,
			StatInfo stat) {
		BrivoViaClientApplication app = BrivoViaClientApplication
				.getAppInstance();
		String currentId;
		if (!TextUtils.isEmpty(otherUserId)) {
			if (classType == -1) {
				Navigator.navigateTo(app, 3001, (Bundle) null);
			} else {
				// The current user's ucid is compared as a decimal string, so otherUserId must use
				// the same form to be recognised as the user's own.
				currentId = String.valueOf(app.getUserInfo().getUcid());
				if (otherUserId.equals(currentId)) {
					Navigator.navigateTo(app, 3001, (Bundle) null);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("other_ucid", otherUserId);
					bundle.putInt("type", classType);
					bundle.putParcelable("stat_info", stat);
					Navigator.navigateTo(app, 3000, bundle);
				}
			}
		}
	}

}
