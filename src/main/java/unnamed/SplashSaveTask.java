/*
 * Turns a splash configuration JSON into stored preferences and local image files. For each entry
 * of "list", it reuses a file already saved for the same url or downloads the url, writing into
 * the staging path from SplashHelper.getSplashFilePath. Each entry is recorded with the path it
 * will have once staging becomes active. Settings are committed and the folders swapped only when
 * every entry succeeds. A single failed download abandons the run and deletes staging, keeping the
 * previous setup.
 */
package unnamed;

import android.content.SharedPreferences;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

final class SplashSaveTask implements Runnable {

    /**
     * Raw JSON text, as passed to SplashHelper.handleSplashData.
     */
    final String json;

    SplashSaveTask(String json) {
        this.json = json;
    }

    @Override
    public void run() {
        try {
            JSONObject jsonObject = new JSONObject(json);
            int showNum = JsonUtils2.getInt(jsonObject, "showNum", -1);
            int showMode = JsonUtils2.getInt(jsonObject, "showMode", -1);
            int paceTimes = JsonUtils2.getInt(jsonObject, "paceTimes", -1);
            boolean isClick = JsonUtils2.getBoolean(jsonObject, "isClick");
            boolean isShowStartUp = JsonUtils2.getBoolean(jsonObject, "isShowStartUp");
            String startTime = JsonUtils2.getString(jsonObject, "startTime");
            String endTime = JsonUtils2.getString(jsonObject, "endTime");
            JSONArray splashInfoList = JsonUtils2.getJsonArray(jsonObject, "list");
            String listData;
            if ((splashInfoList == null)) {
                listData = null;
            } else {
                listData = splashInfoList.toString();
            }

            // A missing or empty "list" stores nothing. An empty array still proceeds and commits
            // the settings with an empty list.
            if (!TextUtils.isEmpty(listData)) {
                JSONArray remoteSplashList = new JSONArray(listData);
                JSONArray localSplashList = new JSONArray();

                // Reset before the loop, because an earlier failed run leaves the shared flag
                // false.
                SplashHelper.setEnabled(true);
                int size = remoteSplashList.length();
                // Ends after the first failure, or when another caller sets the flag false while
                // the loop runs.
                for (int i = 0; i < size && SplashHelper.isEnabled(); ++i) {
                    JSONObject info = JsonUtils2.getJsonObject(remoteSplashList, i);

                    JSONObject localInfo = new JSONObject();
                    String url = JsonUtils2.getString(info, "url");
                    int urlType = JsonUtils2.getInt(info, "urlType", -1);
                    String code = JsonUtils2.getString(info, "code");
                    int gameId = JsonUtils2.getInt(info, "gameId", -1);
                    // Looked up in the currently stored list. Those files still sit in the active
                    // folder, because it is deleted only after commit.
                    String localPath = SplashHelper.getLocalPathByUrl(url);
                    String saveGamePath = SplashHelper.getSplashFilePath(i);

                    if (!TextUtils.isEmpty(localPath)) {
                        Logger.debug("%s No need to download url = %s", "Splash#", url);
                        // The stored path drops ".last", so ".../splash_res.last/promote_splash_0"
                        // becomes ".../splash_res/promote_splash_0". That path is valid once
                        // renameLastSplashDir runs.
                        String imgFilePath = saveGamePath.replace(".last", "");
                        FileUtils3.copy(localPath, saveGamePath, true);
                        localInfo.put("filePath", imgFilePath);
                    } else {
                        File imgFile = new File(saveGamePath);
                        boolean isSuccess = HttpHelper.downloadToStream(url, new FileOutputStream(imgFile), 3, null);
                        if (isSuccess) {
                            String imgFilePath = saveGamePath.replace(".last", "");
                            Logger.debug("%s Download successed url = %s, imgFilePath = %s", "Splash#", url, imgFilePath);
                            localInfo.put("filePath", imgFilePath);
                        } else {
                            // Clearing the flag both ends the loop and routes the run to
                            // deleteLastSplashDir below. The failure is counted as "flashgetfail"
                            // with "sp_<code>" and the game id.
                            SplashHelper.setEnabled(false);
                            StatManager.getInstance().addStatWithAllValues("flashgetfail", new StringBuilder("sp_").append(code).toString(), String.valueOf(gameId), "");
                        }
                    }
                    localInfo.put("url", url);

                    localInfo.put("urlType", urlType);
                    localInfo.put("code", code);
                    localInfo.put("name", JsonUtils2.getString(info, "name"));
                    localInfo.put("clickUrl", JsonUtils2.getString(info, "clickUrl"));
                    localInfo.put("clickType", JsonUtils2.getInt(info, "clickType", -1));
                    localInfo.put("gameId", gameId);
                    // Index i matches the file promote_splash_<i>, so entries and files stay
                    // aligned.
                    localSplashList.put(i, localInfo);
                }

                if (SplashHelper.isEnabled()) {
                    SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance().getPreferences().edit();
                    editor.putInt(PrefsKeys.promoteSplashShowNumKey, showNum);
                    editor.putInt(PrefsKeys.promoteSplashShowModeKey, showMode);
                    editor.putInt(PrefsKeys.promoteSplashPaceTimesKey, paceTimes);
                    editor.putBoolean(PrefsKeys.promoteSplashIsClickKey, isClick);
                    editor.putBoolean(PrefsKeys.promoteSplashIsShowStartupKey, isShowStartUp);
                    editor.putString(PrefsKeys.promoteSplashStartTimeKey, startTime);
                    editor.putString(PrefsKeys.promoteSplashEndTimeKey, endTime);
                    editor.putString(PrefsKeys.promoteSplashInfoListKey, localSplashList.toString());
                    // A new rule update time changes the prefix that shouldShowSplash compares in
                    // mode 2.
                    editor.putString("prefs_key_last_splash_rule_update_time",
                            new StringBuilder().append("").append(System.currentTimeMillis()).toString());
                    editor.remove("prefs_key_new_promote_splash_data");
                    editor.commit();
                    // Order matters: settings are committed first, then the old active folder is
                    // removed, then staging takes its name.
                    SplashHelper.deleteExpiredFiles();
                    SplashHelper.renameLastSplashDir();
                } else {
                    SplashHelper.deleteLastSplashDir();
                }
            }
        } catch (Exception e) {
            // Any exception, such as a JSON or IO error mid-loop, is only logged, and no settings
            // are committed.
            Logger.logException(e);
        }
    }
}
