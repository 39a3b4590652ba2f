/*
 * Writes channel information into a per-channel JSON config file on external storage. It runs as a
 * Runnable and stops early, with an info log, when the SD card is not mounted. It reads the
 * existing config for the channel and makes sure the config file exists. It then lets
 * JsonUtils.fillChannelInfo merge the name, timestamp and appendMode flag and overwrites the file
 * with the result. Every failure path sends a "save_ch_failed" stat whose last field tells the
 * cause: a JSON error, an IO error or a failure to create the file.
 */
package unnamed;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

final class ChannelIdSaver implements Runnable {
    final int channelId;
    final String channelName;
    final long timestamp;
    /**
     * Passed on to fillChannelInfo only; the file itself is always rewritten, never appended to.
     */
    final boolean appendMode;

    ChannelIdSaver(int channelId, String channelName, long timestamp, boolean appendMode) {
        this.channelId = channelId;
        this.channelName = channelName;
        this.timestamp = timestamp;
        this.appendMode = appendMode;
    }

    @Override
    public void run() {
        if (!JsonUtils.isSdCardMounted()) {
            Logger.logInfo("%s SD卡不可用", "Util#");
            return;
        }

        FileOutputStream writer = null;

        // For channel 7 the directory is <external storage>/ucgamesdk/7/ and the file inside it is
        // named config.
        File sdkDir = new File(Environment.getExternalStorageDirectory() + "/ucgamesdk/" + channelId + "/");
        File configFile = new File(sdkDir.getAbsolutePath() + "/config");
        // The existing config is read before the file is ensured, so whatever readSdkConfig
        // returns becomes the base that fillChannelInfo adds to.
        JSONObject settingJson = JsonUtils.readSdkConfig(channelId);

        if (JsonUtils.createFileIfMissing(sdkDir, configFile)) {
            try {
                settingJson = JsonUtils.fillChannelInfo(settingJson, channelName, timestamp, appendMode);
                // append is false: the merged JSON replaces the whole file content instead of
                // being added after the old text.
                writer = new FileOutputStream(configFile, false);
                writer.write(settingJson.toString().getBytes());
                writer.flush();
            } catch (JSONException e) {
                StatHelper.reportWithJson((JSONObject) null, "save_ch_failed", "saveChannelIdToSd", "" + channelId, "jsonerror_" + e.getMessage());
                Logger.logWarning(e);
            } catch (IOException e) {
                StatHelper.reportWithJson((JSONObject) null, "save_ch_failed", "saveChannelIdToSd", "" + channelId, "IOErr_" + e.getMessage());
                Logger.logWarning(e);
            } finally {
                // Runs on success and on both error paths; writer may still be null if the
                // exception came before the stream was opened.
                JsonUtils2.closeQuietly(writer);
            }
        } else {
            StatHelper.reportWithJson((JSONObject) null, "save_ch_failed", "saveChannelIdToSd", "" + channelId, "create_file_failed");
            Logger.logError("%s 创建文件失败", "Util#");
        }
    }
}
