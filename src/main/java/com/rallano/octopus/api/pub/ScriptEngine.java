/*
 * Static, singleton facade over a bound OctopusService and a local SdkEntry UI wrapper. The first
 * init builds the instance, which refreshes the SDK apk under the files dir and creates SdkEntry,
 * then binds the service with a 20 second timeout. ServiceConnectionHandler stores the
 * IOctopusService, runs its remote init and notifies the pending listener. Service methods return
 * quietly or a default when checkService finds no connection, and they log or drop
 * RemoteException. UI methods go to SdkEntry behind checkSdkEntry. destroy clears everything, so
 * the next init rebuilds from scratch.
 */
package com.rallano.octopus.api.pub;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;

import com.rallano.octopus.api.ApiConfig;
import com.rallano.octopus.api.IOctopusService;
import com.rallano.octopus.api.OctopusService;
import com.rallano.octopus.api.SdkEntry;
import com.rallano.octopus.api.asset.AssetCopier;
import com.rallano.octopus.api.pub.listener.OnConfigResetListener;
import com.rallano.octopus.api.pub.listener.OnConfigSaveListener;
import com.rallano.octopus.api.pub.listener.OnEngineStartListener;
import com.rallano.octopus.api.pub.listener.OnFeedbackStateListener;
import com.rallano.octopus.api.pub.listener.OnInitListener;
import com.rallano.octopus.api.pub.listener.OnScriptRequestListener;
import com.rallano.octopus.api.pub.listener.OnScriptRunningStateListener;
import com.rallano.octopus.api.pub.listener.OnUIPreparedListener;
import com.rallano.octopus.api.pub.pojo.ScriptEntry;
import com.rallano.octopus.api.log.Logger;

import java.io.File;

/**
 * 脚本引擎，第三方入口～
 */
public class ScriptEngine {
    private static final String PREFS_KEY_API_VERSION = "api_version";
    private static final String PREFS_NAME_API_INFO = "pref_octopus_api_info";
    /**
     * 1000 * 20 = 20000 ms, the delay before BindTimeoutTask runs if the service has not
     * connected.
     */
    private static final int INIT_TIMEOUT = 1000 * 20;
    private final SdkEntry mSdkEntry; //UI的Wrapper

    /**
     * Set only by the static init and cleared only by destroy. Every static method reads it.
     */
    private static ScriptEngine sInstance;

    /**
     * hostContext and partner are used only when the instance is created. Later calls reuse the
     * existing instance, ignore both arguments and pass only the listener on.
     */
    public static void init(Context hostContext, String partner, OnInitListener listener) {
        if (sInstance == null) {
            sInstance = new ScriptEngine(hostContext, partner);
        }
        sInstance.init(listener);
    }

    /**
     * Returns false when the service is not connected or the remote call throws.
     */
    public static boolean isEngineEnable() {
        boolean enable = false;
        if (checkService()) {
            try {
                enable = sInstance.mService.isEngineEnable();
            } catch (RemoteException ignored) {
            }
        }
        return enable;
    }

    /**
     * 引擎服务中是否有脚本正在运行。 有 true，否则 false
     */
    public static boolean isScriptRunning() {
        boolean running = false;
        if (checkService()) {
            try {
                running = sInstance.mService.isScriptRunning();
            } catch (RemoteException ignored) {
            }
        }
        return running;
    }

    /**
     * The listener gets ENGINE_START_SERVICE_ERROR when the service is not bound or the remote call
     * throws. A null listener sends a null callback to the service.
     */
    public static void start(final OnEngineStartListener listener) {
        if (!checkService()) {
            if (listener != null) {
                listener.onEngineStarted(ScriptEntry.ENGINE_START_SERVICE_ERROR);
            }
            return;
        }
        final EngineStartCallback callback =
                listener != null ? new EngineStartCallback(listener) : null;
        try {
            sInstance.mService.start(callback);
        } catch (RemoteException e) {
            if (listener != null) {
                listener.onEngineStarted(ScriptEntry.ENGINE_START_SERVICE_ERROR);
            }
            Logger.printError(e);
        }
    }

    /**
     * Does nothing, and reports nothing, when the service is not connected.
     */
    public static void setScriptConfig(ScriptEntry scriptConfig) {
        if (!checkService()) {
            return;
        }
        try {
            sInstance.mService.setScriptConfig(scriptConfig);
        } catch (RemoteException e) {
            Logger.printError(e);
        }
    }

    /**
     * 启动脚本。
     * 
     * @param listener 脚本运行状态监听器。
     */
    public static void runScript(final OnScriptRunningStateListener listener) {
        if (!checkService()) {
            return;
        }
        // Unlike start, a null listener here stops the call before it reaches the service.
        if (listener == null) {
            Logger.error("listener is null.");
            return;
        }
        ScriptStateCallback callback = new ScriptStateCallback(listener);
        try {
            sInstance.mService.runScript(callback);
        } catch (RemoteException e) {
            Logger.printError(e);
        }
    }

    public static void stopScript() {
        if (!checkService()) {
            return;
        }
        try {
            sInstance.mService.stopScript();
        } catch (RemoteException e) {
            Logger.printError(e);
        }
    }

    public static void stopListenKeyEvent() {
        if (!checkService()) {
            return;
        }

        try {
            sInstance.mService.stopListenKeyEvent();
        } catch (RemoteException e) {
            Logger.printError(e);
        }
    }

    public static void startListenKeyEvent() {
        if (!checkService()) {
            return;
        }

        try {
            sInstance.mService.startListenKeyEvent();
        } catch (RemoteException e) {
            Logger.printError(e);
        }
    }

    /**
     * The remote destroy is tried only while connected. Unbinding and clearing sInstance happen
     * whenever an instance exists, so the next init constructs a new instance, running updateApk
     * and binding again.
     */
    public static void destroy() {
        if (checkService()) {
            try {
                sInstance.mService.destroy();
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
        if (sInstance != null) {
            sInstance.unbind();
        }
        sInstance = null;
    }

    @Deprecated
    public static String readLog() {
        // Returns null when the service is not connected or the remote call throws.
        String log = null;
        if (checkService()) {
            try {
                log = sInstance.mService.readLog();
            } catch (final RemoteException ex) {
            }
        }
        return log;
    }

    /**
     * 视网膜相关接口调用
     */
    public static void initRetina() {
        if (checkService()) {
            try {
                sInstance.mService.initRetina();
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
    }

    public static void startRetina(String sdcardPath) {
        if (checkService()) {
            try {
                sInstance.mService.startRetina(sdcardPath);
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
    }

    public static void stopRetina(String sdcardPath) {
        if (checkService()) {
            try {
                sInstance.mService.stopRetina(sdcardPath);
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
    }

    public static void stopAllRetina() {
        if (checkService()) {
            try {
                sInstance.mService.stopAllRetina();
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
    }

    public static void destroyRetina() {
        if (checkService()) {
            try {
                sInstance.mService.destroyRetina();
            } catch (RemoteException e) {
                Logger.printError(e);
            }
        }
    }

    /**
     * 加载指定平台特定查询条件下的脚本列表
     * 
     * @param platformKey 平台Key
     * @param filterCondition 查询条约
     * @param listener 脚本列表加载状态监听器。
     */
    public static void loadScriptList(String platformKey, String filterCondition,
            OnScriptRequestListener listener) {
        // mSdkEntry is final, so this fails only when there is no instance. The listener then gets
        // onRequestError instead of a load.
        if (!checkSdkEntry()) {
            if (listener != null) {
                listener.onRequestError();
            }
            return;
        }
        sInstance.mSdkEntry.loadScriptList(platformKey, filterCondition, listener);
    }

    /**
     * 准备脚本列表相关的ＵＩ等信息
     */
    public static void prepareScriptViews(String scriptId, int width, int height,
            OnUIPreparedListener listener) {
        // Without an instance the listener is told the UI was not prepared.
        if (!checkSdkEntry()) {
            if (listener != null) {
                listener.onUIPrepared(false);
            }
            return;
        }
        sInstance.mSdkEntry.prepareScriptViews(scriptId, width, height, listener);
    }

    /**
     * 获取指定脚本的说明视图
     */
    public static View getIntroductionView() {
        // Returns null before init or after destroy. The same holds for the two view getters
        // below.
        if (!checkSdkEntry()) {
            return null;
        }
        return sInstance.mSdkEntry.getIntroductionView();
    }

    /**
     * 获取指定脚本的参数设置视图
     */
    public static View getConfigSettingsView() {
        if (!checkSdkEntry()) {
            return null;
        }
        return sInstance.mSdkEntry.getConfigSettingsView();
    }

    /**
     * 获取反馈视图
     */
    public static View getFeedbackView() {
        if (!checkSdkEntry()) {
            return null;
        }
        return sInstance.mSdkEntry.getFeedbackView();
    }

    /**
     * Without an instance the listener gets no callback at all.
     */
    public static void commitFeedback(String qq, String email, OnFeedbackStateListener listener) {
        if (!checkSdkEntry()) {
            return;
        }
        sInstance.mSdkEntry.commitFeedback(qq, email, listener);
    }

    public static boolean hasConfigSettingsView() {
        boolean hasView = false;
        if (!checkSdkEntry()) {
            Logger.debug("hasConfigSettingsView  false in enginge");
        } else {
            hasView = sInstance.mSdkEntry.hasConfigSettingsView();
        }
        return hasView;
    }

    /**
     * 保存参数期设置的的配置信息...
     */
    public static void saveConfigValues(OnConfigSaveListener listener) {
        if (!checkSdkEntry()) {
            return;
        }
        sInstance.mSdkEntry.saveConfigs(listener);
    }

    /**
     * 重置参数器...
     */
    public static void resetConfigValues(OnConfigResetListener listener) {
        if (!checkSdkEntry()) {
            return;
        }
        sInstance.mSdkEntry.resetConfigs(listener);
    }

    /**
     * Defaults to 0 when nothing was ever saved. The first branch of updateApk is then taken
     * whenever the current API version is above 0.
     */
    private int getLocalApiVersion() {
        return mContext
                .getSharedPreferences(PREFS_NAME_API_INFO, Context.MODE_PRIVATE)
                .getInt(PREFS_KEY_API_VERSION, 0);
    }

    /**
     * commit writes synchronously, so the new version is stored before updateApk returns.
     */
    private void saveLocalApiVersion() {
        mContext
                .getSharedPreferences(PREFS_NAME_API_INFO, Context.MODE_PRIVATE).edit()
                .putInt(PREFS_KEY_API_VERSION, ApiConfig.getApiVersion()).commit();

    }

    /**
     * Checks three cases in priority order. Example: with stored version 3 and current version 4,
     * both files are deleted, the apk is copied from assets and 4 is saved, even if an update file
     * exists. With equal versions, an existing update file replaces the apk by rename. Otherwise
     * the apk is copied only when it is missing.
     */
    private void updateApk() {
        File rootDir = mContext.getFilesDir();
        File apkFile = new File(rootDir, ApiConfig.getSdkApkPath());
        File updateApkFile = new File(rootDir, ApiConfig.getSdkUpdateApkPath());

        if (getLocalApiVersion() < ApiConfig.getApiVersion()) {
            // API 版本升级，重新从 assets 复制 sdk apk
            Logger.debug("updateApk, api updated");
            // Deleting the update file here discards any update downloaded under the older API
            // version.
            apkFile.delete();
            updateApkFile.delete();
            // Creates any directories in the configured SDK path. Without them, opening
            // FileOutputStream inside copyAsset would throw, and the error would only be logged.
            apkFile.getParentFile().mkdirs();
            AssetCopier.copyAsset(mContext, ApiConfig.getSdkApkName(), apkFile.getAbsolutePath());
            // Runs whether or not copyAsset succeeded, because copyAsset swallows its IOException.
            saveLocalApiVersion();
        } else if (updateApkFile.exists() && updateApkFile.isFile()) {
            // 更新包已下载，替换现有 sdk apk
            Logger.debug("updateApk, sdk apk updated");
            apkFile.delete();
            updateApkFile.renameTo(apkFile);
        } else if (!apkFile.exists()) {
            Logger.debug("updateApk, sdk apk does not exist");
            apkFile.getParentFile().mkdirs();
            AssetCopier.copyAsset(mContext, ApiConfig.getSdkApkName(), apkFile.getAbsolutePath());
        }
    }

    /**
     * A non-null mConnection means a bind has been started. A non-null mService means it has
     * connected. Together they select the branch taken in init.
     */
    private ServiceConnection mConnection;
    private IOctopusService mService;
    private final Context mContext;
    private final Handler mMainHandler;
    private final String mChannel;

    private ScriptEngine(Context context, String channel) {
        mContext = context;
        mChannel = channel;
        // Bound to the main looper, so the timeout and every posted callback task run on the main
        // thread, whichever thread made the call.
        mMainHandler = new Handler(Looper.getMainLooper());
        // Runs once per instance, on the calling thread, before SdkEntry is constructed.
        updateApk();
        mSdkEntry = new SdkEntry(context);
    }

    /**
     * Clearing mService makes checkService fail, so every service method becomes a no-op until the
     * next init.
     */
    private void unbind() {
        if (mConnection != null) {
            mContext.unbindService(mConnection);
        }
        mConnection = null;
        mService = null;
    }

    /**
     * The first call binds and arms the timeout. Calls made while the bind is pending wait for
     * the service; once it is connected, later calls report 0 right away.
     */
    private void init(OnInitListener listener) {
        if (mConnection == null) {
            mOnInitListener = listener;
            mConnection = new ServiceConnectionHandler();
            Intent intent = new Intent(mContext, OctopusService.class);
            mContext.bindService(intent, mConnection, Context.BIND_AUTO_CREATE
                    | Context.BIND_WAIVE_PRIORITY | Context.BIND_IMPORTANT);
            // The timeout is armed only by the first bind and removed in onServiceConnected.
            mMainHandler.postDelayed(mBindTimeoutRunnable, INIT_TIMEOUT);
        } else if (mService == null) {
            // Chains rather than replaces, so every caller waiting on the same pending bind gets
            // onInited or onTimeOut, in call order.
            mOnInitListener = chainInitListeners(mOnInitListener, listener);
        } else if (listener != null) {
            listener.onInited(ScriptEntry.INIT_SUCCESS);
        }

        // Runs on every init call, whatever the bind state.
        mSdkEntry.initUI(mContext);
    }

    /**
     * If either side is null, the other is returned unchanged, so a single listener is never
     * wrapped. Three waiting callers A, B and C nest as ((A, B), C), which still fires in call
     * order.
     */
    private static OnInitListener chainInitListeners(final OnInitListener first,
            final OnInitListener second) {
        if (first == null) {
            return second;
        }
        if (second == null) {
            return first;
        }
        return new OnInitListener() {
            @Override
            public void onInited(int code) {
                first.onInited(code);
                second.onInited(code);
            }

            @Override
            public void onTimeOut() {
                first.onTimeOut();
                second.onTimeOut();
            }
        };
    }

    private static boolean checkService() {
        if (sInstance == null || sInstance.mService == null) {
            return false;
        }
        return true;
    }

    private static boolean checkSdkEntry() {
        if (sInstance == null || sInstance.mSdkEntry == null) {
            return false;
        }
        return true;
    }

    /**
     * Always posts, even from the main thread, so delivery is asynchronous. The runnable is
     * dropped when sInstance is null, so callbacks arriving after destroy are never delivered.
     */
    static void runOnMainThread(Runnable r) {
        if (sInstance != null) {
            sInstance.mMainHandler.post(r);
        }
    }

    class ServiceConnectionHandler implements ServiceConnection {
        private ServiceConnectionHandler() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Removed before anything else, so onTimeOut cannot fire once the service has
            // connected.
            mMainHandler.removeCallbacks(mBindTimeoutRunnable);
            mService = IOctopusService.Stub.asInterface(service);
            // INIT_FAILED means the remote init threw. The listener is cleared after firing, so
            // the timeout task then sees null.
            int initCode = ScriptEntry.INIT_SUCCESS;
            try {
                // mChannel is the partner string given to the first init.
                mService.init(mChannel);
            } catch (RemoteException e) {
                initCode = ScriptEntry.INIT_FAILED;
                Logger.printError(e);
            }
            if (mOnInitListener != null) {
                mOnInitListener.onInited(initCode);
                mOnInitListener = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // mService is left set here, so checkService still passes. Later remote calls then
            // fail with a RemoteException, which each method catches.
            Logger.warn("service disconnected, may be killed by system!!!");
        }
    }

    /**
     * Package-private so BindTimeoutTask can read it. It holds the pending listener or chain until
     * connection, then is set to null.
     */
    OnInitListener mOnInitListener;

    /**
     * A single instance per engine, so removeCallbacks matches exactly the runnable that was
     * posted.
     */
    private final Runnable mBindTimeoutRunnable = new BindTimeoutTask(this);

}
