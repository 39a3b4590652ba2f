/*
 * Writes a config JSON object to the config file on a background thread. It then rereads the
 * written file to compute a digest and stores it in ConfigStore, so that readLocalConfigFile can
 * later tell whether the file still matches what was saved.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONObject;

final class ConfigWriteThread extends Thread {
    final JSONObject configJson;

    ConfigWriteThread(String threadName, JSONObject configJson) {
        super(threadName);
        this.configJson = configJson;
    }

    @Override
    public void run() {
        FileInputStream fis = null;

        try {
            // configFilePath is the path shared with SystemConfigController, so this overwrites
            // the one cached config file.
            FileUtils3.writeText(SystemConfigController.configFilePath, configJson.toString());

            // The digest comes from the bytes actually on disk rather than the in-memory string,
            // so it matches what isLocalConfigModified later hashes from the same file.
            fis = new FileInputStream(new File(SystemConfigController.configFilePath));
            String value = TextCodec.digestStream(fis);
            ConfigStore.setConfigDigest(value);
        } catch (IOException e) {
            // If the file cannot be written or reopened it is deleted, and the stored digest is
            // left unchanged.
            if (!new File(SystemConfigController.configFilePath).delete()) {
                AccountLogger.error("SystemConfigCtrl", "writeToLocalFile", SystemConfigController.configFilePath + "文件删除失败 " + e.getMessage());
            }
        } finally {
            // fis stays null when the write itself failed, so there is nothing to close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AccountLogger.warn("SystemConfigCtrl", "writeToLocalFile", "关闭文件流时出现异常");
                }
            }

        }
    }

}
