/*
 * Holds two bit masks, one for which log levels are printed and one for which are uploaded, and
 * answers level queries through static helpers that lazily build one shared instance. The instance
 * subscribes to FLEX_PARAM_CHANGES and ENABLE_DEBUGGING on the app event bus. FlexParams supplies
 * the masks first, and either message can replace them later. After each change, a print mask of
 * exactly 255 enables Logger in the main process and, on debuggable KitKat-or-later builds, queues
 * WebView content debugging on TaskExecutor.
 */
package unnamed;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Log Level Manager
 */
class LogLevelManager implements MessageListener {
    /**
     * Built under the class lock by getInstance(); each static query reads its masks.
     */
    private static LogLevelManager sLogLevelManager;

    private int logLevelPrint = 0;
    /**
     * 48 is bits 16 and 32, the upload default when FlexParams has no value; print defaults to 0,
     * so nothing is printed.
     */
    private int logLevelUpload = 48;

    /**
     * Subscribes before getInstance() runs loadLevels(), so changes arriving after the first read
     * are not missed.
     */
    LogLevelManager() {
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.ENABLE_DEBUGGING, this);
    }

    /**
     * Concurrent first callers wait on the lock until loadLevels() has finished, so none sees the
     * defaults.
     */
    private synchronized static LogLevelManager getInstance() {
        if (sLogLevelManager == null) {
            sLogLevelManager = new LogLevelManager();
            sLogLevelManager.loadLevels();
        }

        return sLogLevelManager;
    }

    private void loadLevels() {
        // The current value is the fallback, so a key missing on reload keeps the previous mask.
        logLevelPrint = FlexParams.getInt("native_log_level_print", logLevelPrint);
        logLevelUpload = FlexParams.getInt("native_log_level_upload", logLevelUpload);

        // bit 2 is never uploaded
        logLevelUpload &= ~2;

        // Runs after both masks are set, because both steps read them.
        enableWebDebugIfNeeded();

        applyNativeLogLevel();
    }

    private void enableWebDebugIfNeeded() {
        // Only exactly 255 counts; 254 does not enable anything.
        if (logLevelPrint == 255 && BrivoViaClientApplication.getAppInstance().isMainProcess()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                int appFlags = BrivoViaClientApplication.getAppInstance().getApplicationInfo().flags;
                // The &= changes only the local copy; the test is simply whether the debuggable
                // flag is set.
                if ((appFlags &= ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
                    // add web log option for debug builds only
                    TaskExecutor.execute(new WebDebugEnabler(this));
                }
            }
        }
    }

    private void applyNativeLogLevel() {
        // Other processes leave Logger as it was.
        if (BrivoViaClientApplication.getAppInstance().isMainProcess())
            Logger.setEnabled(logLevelPrint == 255);
    }

    /* package */static boolean isPrintEnabled(int level) {
        // True if any bit of level is in the mask; for example, mask 48 with level 16 is true and
        // with level 2 is false.
        return (getInstance().logLevelPrint & level) > 0;
    }

    /* package */static boolean isUploadEnabled(int level) {
        return (getInstance().logLevelUpload & level) > 0;
    }

    /* package */static boolean shouldLog(int level) {
        // 0x7c is bits 4 through 64, which always log; levels 1 and 2 fall through to the upload
        // mask.
        if ((level & 0x7c) > 0) {
            return true;
        }

        return isUploadEnabled(level);
    }

    /* package */static boolean isFullDebug() {
        return getInstance().logLevelPrint == 255;
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case FLEX_PARAM_CHANGES: {
                // A null payload becomes the text "null", which fails to parse and is only logged.
                String jsonParams = String.valueOf(message.payload);

                try {
                    JSONObject params = new JSONObject(jsonParams);
                    // Only the key names are checked; the new values are re-read from FlexParams.
                    if (params.has("native_log_level_print") || params.has("native_log_level_upload"))
                        loadLevels();
                } catch (JSONException e) {
                    Logger.warn(e);
                }
            }
                break;

            case ENABLE_DEBUGGING:
                if (message.payload != null && message.payload instanceof Intent) {
                    applyDebugIntent((Intent) message.payload);
                }
                break;
        }
    }

    private void applyDebugIntent(Intent intent) {
        if (intent != null) {
            // Any intent without this exact token extra is ignored.
            if ("ninegametoken".equals(intent.getStringExtra("token"))) {
                // Missing extras keep current values; unlike loadLevels(), bit 2 is not cleared
                // here.
                logLevelPrint = intent.getIntExtra("printLevel", logLevelPrint);
                logLevelUpload = intent.getIntExtra("uploadLevel", logLevelUpload);

                // apply settings
                enableWebDebugIfNeeded();
                applyNativeLogLevel();

                // check if need redirect scheme
                String scheme = intent.getStringExtra("h5Scheme");
                // A null or empty scheme leaves the page URL unchanged.
                if (!TextUtils.isEmpty(scheme)) {
                    PageNavigator.setHtmlUrl(scheme);
                }
            }
        }
    }
}
