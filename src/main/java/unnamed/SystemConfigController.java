/*
 * Fetches the system config from the server, caches it in a local file, and applies it: SDK
 * settings, the RSA public key, on/off flags and the si value. configState tracks the request: 0
 * means not started, 1 in progress, 2 finished. waitForSystemConfig uses that state with
 * configLock and configCallback to block callers until an in-flight request ends. loadLocalConfig
 * applies the cached file, falling back to a bundled asset when the file's digest no longer
 * matches the one stored when it was written.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemConfigController {
    /**
     * Cache file under the app's files directory; ConfigWriteThread writes it and records its
     * digest.
     */
    static final String configFilePath = AccountState.app.getFilesDir().getAbsolutePath() +
            File.separator + "uc_systemConfig.json";
    /**
     * Path of the bundled asset read when the cached file fails its digest check.
     */
    private static final String configRelativePath = "ucgamesdk" + File.separator + "config"
            + File.separator + "uc_systemConfig.json";
    private static int configState = 0;
    /**
     * Replaced on each wait, so the waiter and ConfigWaitCallback must both read the current
     * object for notify to reach the waiter.
     */
    static Object configLock = new Object();
    /**
     * Set by a waiter; ConfigRequestThread invokes it after its request and then clears it.
     */
    static Callback<Boolean> configCallback = null;

    /**
     * Returns true at once if a si is known. Otherwise it either waits for the in-flight request
     * and retries once if there is still no si, or runs the request on the caller's thread. The
     * result is whether a si exists afterwards.
     */
    public static synchronized boolean waitForSystemConfig() {
        boolean isExistSi;

        if (ConfigStore.hasSi()) {
            isExistSi = true;
        } else {
            AccountLogger.debug("SystemConfigCtrl", "waitSystemConfigResult", "尚未获得si");

            if (isConfigRequesting()) {
                try {
                    AccountLogger.debug("SystemConfigCtrl", "waitSystemConfigResult", "SystemConfig 请求正在进行中");

                    // A fresh lock and callback are installed before waiting, so
                    // ConfigRequestThread's completion call notifies this waiter.
                    configLock = new Object();
                    configCallback = new ConfigWaitCallback();

                    synchronized (configLock) {
                        // The state is rechecked under the lock, so no wait starts once the
                        // request has already finished.
                        if (isConfigRequesting()) configLock.wait();
                    }

                    if (!ConfigStore.hasSi()) {
                        AccountLogger.warn("SystemConfigCtrl", "waitSystemConfigResult", "没有拿到 si 则重试，解决第一次请求失败再重试一次的问题");
                        requestSystemConfig();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AccountLogger.error("SystemConfigCtrl", "waitSystemConfigResult", e.getMessage());
                }
            } else {
                AccountLogger.debug("SystemConfigCtrl", "waitSystemConfigResult", "没有正在进行的 SystemConfig 请求");

                requestSystemConfig();
            }

            isExistSi = ConfigStore.hasSi();
            AccountLogger.debug("SystemConfigCtrl", "waitSystemConfigResult", "已完成 SystemConfig 请求, isExistSi=" + isExistSi);
        }

        return isExistSi;
    }

    public static void requestSystemConfigAsync() {
        ConfigRequestThread configRequestThread = new ConfigRequestThread("asyncSystemConfigThread");
        configRequestThread.start();
    }

    public static synchronized void requestSystemConfig() {
        // State becomes 2 at the end whether or not the server call succeeded, so waiters treat a
        // failed request as finished too.
        configState = 1;

        SystemConfigRequest request = new SystemConfigRequest();
        request.setGameParams(AccountState.gameParams);

        // The update check flag is sent with the request and, only on success, marked as done.
        boolean isCheckUpdate = SystemConfigStore.shouldCheckUpdate(ToastUtil.getAppContext());
        ApiResponse innerApiResponse = HttpClient3.postTo(AccountStore.getServerAddress(), "config.systemConfig", request, isCheckUpdate, SessionHolder.sessionId);

        if (innerApiResponse.isSuccess()) {
            if (isCheckUpdate) SystemConfigStore.onUpdateChecked();
            parseSystemConfig(innerApiResponse);
        }

        configState = 2;
    }

    /**
     * Null data is turned into an exception and logged. Saving runs before applying, but the save
     * itself finishes later on its own thread.
     */
    private static void parseSystemConfig(ApiResponse apiResponse) {
        try {
            JSONObject innerJsonObject = apiResponse.getData();
            if (innerJsonObject == null) throw new Exception();

            saveLocalConfig(innerJsonObject);

            applySystemConfig(innerJsonObject);

        } catch (Exception e) {
            e.printStackTrace();
            AccountLogger.error("SystemConfigCtrl", "parseSystemConfig", "数据解析错误");
        }
    }

    private static void applySystemConfig(JSONObject jsonObject) {
        try {
            if (jsonObject == null) {
                AccountLogger.error("SystemConfigCtrl", "setSystemConfig", "systemConfig 返回的data为null");
            } else {
                // A clientConfig object is used when present; otherwise the whole reply is treated
                // as the client config.
                JSONObject clientConfigObj = jsonObject.has("clientConfig")
                        ? jsonObject.optJSONObject("clientConfig") : jsonObject;

                applyClientConfig(clientConfigObj);

                // si is read from the top-level object, not from clientConfig.
                applySessionId(jsonObject);
            }
        } catch (Exception e) {
            AccountLogger.error("SystemConfigCtrl", "setSystemConfig", jsonObject.toString());
        }
    }

    private static void applyClientConfig(JSONObject clientConfig) throws JSONException {
        SdkConfig.setConfig(clientConfig);

        // A non-empty securityKey is set and applied. An empty one is only logged. A missing key
        // is logged and the public key is reset.
        if (clientConfig.has("securityKey")) {
            String inKey = clientConfig.optString("securityKey", "");

            if (!TextUtils.isEmpty(inKey)) {
                CryptoUtils.setPublicKey(inKey);
                CryptoUtils.applyPublicKey();
            } else {
                AccountLogger.error("SystemConfigCtrl", "parseClientConfig", "密钥未下发");
            }
        } else {
            AccountLogger.error("SystemConfigCtrl", "parseClientConfig", "密钥未下发");

            CryptoUtils.resetPublicKey();
        }

        applySwitchConfig(clientConfig);
    }

    private static void applySwitchConfig(JSONObject clientConfig) throws JSONException {
        if (clientConfig.has("switch")) {

            // Each array element is an object mapping flag names to 0 or 1; for example,
            // {"disableDeviceVerify":1} stores that flag as true.
            JSONArray switchArr = clientConfig.getJSONArray("switch");

            for (int i = 0; i < switchArr.length(); i++) {
                JSONObject switchItem = (JSONObject) switchArr.get(i);

                Iterator<String> keys = switchItem.keys();

                while (keys.hasNext()) {
                    String keyName = keys.next();

                    if (!StringUtils.isEmpty(keyName)) {
                        int keyValue = switchItem.optInt(keyName, 0);

                        if (keyValue == 0 || keyValue == 1) {
                            FlagStore.putFlag(keyName, keyValue != 0);
                        } else {
                            // Any other number stores false and is logged; a missing or
                            // non-numeric value reads as 0 and also gives false.
                            FlagStore.putFlag(keyName, false);

                            AccountLogger.error("SystemConfigCtrl", "parseSwitchConfig", keyName + " = " + keyValue);
                        }
                    }
                }
            }
        }
    }

    private static void applySessionId(JSONObject jsonObject) {
        // An existing si is never overwritten by a later config.
        if (!ConfigStore.hasSi()) {
            String value = jsonObject.optString("si", "");

            if (StringUtils.isNotEmpty(value)) {
                ConfigStore.setSi(value);
            }
        }
    }

    public static void loadLocalConfig() {
        JSONObject localConfig = readLocalConfigFile();

        if (localConfig != null) {
            applySystemConfig(localConfig);
        } else {
            // Only the failure case is recorded here; a successful load does not set the flag to
            // true in this method.
            AccountState.localConfigLoaded = false;
        }
    }

    /**
     * Returns null when the file or asset cannot be opened, read or parsed.
     */
    private static JSONObject readLocalConfigFile() {
        InputStream fis = null;
        JSONObject fileContent = null;

        try {
            // Fall back to the bundled asset when the saved file no longer matches the stored digest
            if (isLocalConfigModified()) {
                fis = ToastUtil.openAsset(configRelativePath);
            } else {
                fis = new FileInputStream(new File(configFilePath));
            }

            // openAsset may give null, in which case null is returned.
            if (fis != null) {
                String configFileJson = TextCodec.decode(InputStreamWrapper.readAll(fis));
                fileContent = new JSONObject(configFileJson);
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    AccountLogger.warn("SystemConfigCtrl", "readLocalFile", "关闭文件流时出现异常");
                }
            }
        }

        return fileContent;
    }

    /**
     * Returns false only when the file exists and its digest equals the stored one. A missing
     * file, a failed open, or a digest that was never stored all count as modified.
     */
    private static boolean isLocalConfigModified() {
        boolean isValueChanged = true;

        File configFile = new File(configFilePath);

        if (configFile.exists()) {
            FileInputStream fs = null;

            try {
                fs = new FileInputStream(configFile);
                String value = TextCodec.digestStream(fs);

                if (StringUtils.areEqual(value, ConfigStore.getConfigDigest())) {
                    isValueChanged = false;
                }
            } catch (FileNotFoundException e) {
                AccountLogger.debug("SystemConfigCtrl", "isFileModified", configFilePath + "文件不存在");
            } finally {
                JsonUtils2.closeQuietly(fs);
            }
        }

        return isValueChanged;
    }

    /**
     * Null is ignored; the write runs on another thread, so the file and its digest may not yet be
     * updated when this returns.
     */
    public static void saveLocalConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            ConfigWriteThread configWriteThread = new ConfigWriteThread("writeToLocalFile", jsonObject);
            configWriteThread.start();
        }
    }

    /**
     * Only state 1 counts: 0 and 2 both mean no request is in flight.
     */
    private static boolean isConfigRequesting() {
        return configState == 1;
    }
}
