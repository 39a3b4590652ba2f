/*
 * Acts on the APK files from the download-folder scan, keyed on the newest file, which
 * QuickDownloadManager's sort puts last. The second underscore field of its name picks the route:
 * 4 opens a gift page and 5 to 7 share pages. Otherwise an hfp string cut from the name is
 * verified and pulled up, and failing that each file opens its own game detail page. The files are
 * deleted as they are handled.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.pullup.PullUpInfo;

import java.io.File;
import java.util.List;

class QuickDownloadTask implements Runnable {

	final QuickDownloadManager manager;

	final List files;

	QuickDownloadTask(QuickDownloadManager manager, List apkFiles) {
		this.manager = manager;
		this.files = apkFiles;
	}

	@Override
	public void run() {
		try {
			if (files != null && files.size() > 0) {
				File lastFile = (File) files.get(files.size() - 1);
				String fileName = QuickDownloadManager.stripExtension(lastFile.getName());
				String[] strs = fileName.split("_");

				String hfpString = null;
				String searchFilename = lastFile.getName();
				int pos = searchFilename.indexOf(QuickDownloadManager.filePrefix);
				if (pos == 0) {
					// filePrefix在开头
					int endIndex = searchFilename.length() - ".apk".length();
					// Takes the text between the prefix and the last four characters, e.g.
					// brivovia_XYZ.apk gives XYZ.
					hfpString = searchFilename.substring(QuickDownloadManager.filePrefix.length(), endIndex);
				}

				// strs comes from the newest file only; brivovia_4_123.apk gives [brivovia, 4,
				// 123] and takes the gift route.
				if (strs.length > 2 && strs[1].equals("4")) {
					//礼包
					QuickDownloadManager.access$800(manager, strs, this.files);
				} else if (strs.length > 2 && (strs[1].equals("5") || strs[1].equals("6") || strs[1].equals("7"))) {
					//分享，邀请
					manager.handleShareFiles(strs, this.files);
				} else if (hfpString != null && PullUpHandler.verifyHfp(hfpString)) {
					Logger.info("%s hfp String = " + hfpString, "PullUp#");
					PullUpHandler.pullUp(hfpString, 0);

					// 因为只按照最后一个文件调起游戏，所以这里需要删除所有的文件;
					for (File delete_file : (List<File>) this.files) {
						delete_file.delete();
					}
				} else {
					//其它的直接启动主界面
					for (File delete_file : (List<File>) this.files) {
						fileName = QuickDownloadManager.stripExtension(delete_file.getName());
						strs = fileName.split("_");
						PullUpInfo pullUpInfo = new PullUpInfo();
						// Here each file is parsed on its own; action 4 or fewer than three parts
						// just deletes it, otherwise its game id is prepended to the notification
						// list even if already present and the page opens.
						pullUpInfo.action = Integer.parseInt(strs[1]);
						if (pullUpInfo.action == 4 || strs.length < 3) {
							delete_file.delete();
						} else {
							pullUpInfo.gameId = Integer.parseInt(strs[2]);
					        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
					        String shareGameIds = appInstance.getPreferences().getString("pref_key_from_notifictions_browser", "");
							shareGameIds = QuickDownloadManager.gameIdToken(pullUpInfo.gameId) + shareGameIds;
					        appInstance.getPreferences().edit().putString("pref_key_from_notifictions_browser", shareGameIds).commit();
				            this.manager.startMainActivity(pullUpInfo);
							StatManager.getInstance().incrementCount("detail_game`xqy_gsxz`" + pullUpInfo.gameId + "`0");
					        delete_file.delete();
					        // The half-second pause spaces out page launches; an interrupt ends
					        // the loop through the catch below.
					        Thread.sleep(500);
						}
					}
				}
			}
		} catch (InterruptedException e) {
			Logger.error("%s handle quickDownload file interrupted exception:%s", "PullUp#", e);
		} catch (Exception e) {
			Logger.error("%s handle quickDownload file exception:%s", "PullUp#", e);
		}
	}

}
