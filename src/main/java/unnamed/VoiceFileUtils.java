/*
 * Builds file paths for voice messages: a download path in the "voice" directory derived from the
 * key's hashCode, so the same key always maps to the same file, and a new empty temporary file in
 * "voice_tmp" named by the current millisecond time.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.IOException;

/**
 * 语音文件操作
 *
 *
 */
public class VoiceFileUtils {
    /**
     * 本地语音文件地址 取hash destDir + "voice_" + key.hashCode()
     */
    public static String getVoiceFilePath(Context context, String key) {
        // 目标文件位置
        String destDir = StorageUtil.getDir(context, "voice").getAbsolutePath();
        // 本地文件名
        String fileName = "voice_" + key.hashCode();
        // 本地文件地址
        return destDir + File.separator + fileName;
    }

    public static String createTempVoiceFile(Context context) {
        String destDir = StorageUtil.getDir(context, "voice_tmp").getAbsolutePath();
        // 本地文件名
        File file = new File(destDir + File.separator + System.currentTimeMillis());
        // An existing file with the same name is reused as it is; when creation fails the method
        // returns null instead of a path.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
                file = null;
            }
        }
        return file == null ? null : file.getAbsolutePath();
    }
}
