/*
 * Central Android Application for the client, run in several processes (main, ":core" and any
 * other), with onCreate choosing per process which services, listeners and background tasks to set
 * up. It keeps process-wide state such as preferences, the event bus, caches, user info and the
 * recommend and keyword data, and reaches other components through singletons such as
 * TaskExecutor, ServiceLocator and CacheRequestManager. Network responses come back through
 * onRequestFinished and onRequestError, event-bus messages through onReceiveMessage, and push
 * commands through handle. ensureInitialized runs the one-time setup (html template install, URL
 * mapper, download task refresh, icon cache, size polling) after setAppReady has been called.
 * Static run and set helpers let other classes call private methods and set private fields.
 */
package app.velritia.cn.app;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.Toast;

import app.velritia.cn.R;
import app.velritia.cn.activity.MainActivity;
import app.velritia.cn.biz.util.NativeUtil;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.other.SplashResult;
import app.velritia.cn.model.parcel.recommend.RecommendData;
import app.velritia.cn.model.parcel.recommend.RecommendKeywordInfo;
import app.velritia.cn.model.pojo.AnimationsToastInfo;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.model.pojo.NotifyCommand;
import app.velritia.cn.module.ipc.BackProcMessenger;
import app.velritia.cn.system.service.DownloadService;
import app.velritia.cn.system.service.NotificationsPushService;

import cn.brivovia.im.biz.notification.receiver.IMNotificationBroadcastReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONObject;

import unnamed.MainPreferences;
import unnamed.CorePreferences;
import unnamed.InstalledPackageCache;
import unnamed.SystemReceivers;
import unnamed.InstalledGamesManager;
import unnamed.GameInstallManager;
import unnamed.StatsReporter;
import unnamed.FloatWindowNoticeHelper;
import unnamed.NetworkMonitor;
import unnamed.QuickDownloadManager;
import unnamed.SplashHelper;
import unnamed.GameRunningTracker;
import unnamed.StatManager;
import unnamed.PageNavigator;
import unnamed.JsonUtils;
import unnamed.AlarmHelper;
import unnamed.InstalledGames;
import unnamed.ShellExecutor;
import unnamed.CoverageManager;
import unnamed.ArchiveReader;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.TaskExecutor;
import unnamed.JsonUtils2;
import unnamed.ServiceLocator;
import unnamed.LegacyTable;
import unnamed.DownloadManager2;
import unnamed.IconCache;
import unnamed.DnsCache;
import unnamed.SettingsStore;
import unnamed.DownloadTaskHelper;
import unnamed.DownloadProgressReader;
import unnamed.HijackDefense;
import unnamed.ImageDownloadManager;
import unnamed.UploadInitManager;
import unnamed.ForeProcHandler;
import unnamed.ForeMessenger;
import unnamed.Logger;
import unnamed.Message3;
import unnamed.MessageListener;
import unnamed.Pair2;
import unnamed.EventBus;
import unnamed.NotifyCenter;
import unnamed.NotifyHandler;
import unnamed.ApiRequestFactory;
import unnamed.CacheRequestManager;
import android.util.LruCache;
import unnamed.ApiUtils;
import unnamed.SplashOperation;
import unnamed.ProcessStarter;
import unnamed.ImManager;
import unnamed.ImNotificationManager;
import unnamed.MessageBroker;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.utils.StorageUtils;
import unnamed.JsBridgeRouter;
import unnamed.StringLruCache;
import unnamed.AppInitTask;
import unnamed.FileDeleteTask;
import unnamed.ParseIntCallback;
import unnamed.PollingThread;
import unnamed.ApplicationStarter;
import unnamed.LoginSuccessTask;
import unnamed.ClearNotificationPrefsTask;
import unnamed.RecommendTimeoutTask;
import unnamed.SplashUpdateTask;
import unnamed.TemplateUpdateTask;
import unnamed.ObjectLruCache;
import unnamed.RecommendDataResolver;
import unnamed.AppBootstrapTask;
import unnamed.NativeCrashDirInitializer;
import unnamed.ContextInitTask;
import unnamed.AppPrepareTask;
import unnamed.ComponentStartTask;
import unnamed.VersionInfoInitializer;
import unnamed.AppStartupTask;
import unnamed.AccountManager;
import unnamed.AccountManager2;
import unnamed.LoginEnums;
import unnamed.AccountState;
import unnamed.FloatWindowMonitor;
import unnamed.UrlRewriter;
import unnamed.UserNickCache;

/** Application of the client; holds the process-wide state and services. */
public class BrivoViaClientApplication extends Application implements RequestManager.RequestListener,
                                                                     MessageListener,
                                                                     NotifyHandler {

    /**
     * Process-type codes returned by getProcessType. onCreate compares against them to choose what
     * this process sets up. Main is the process named exactly after the package, core is the one
     * with the ":core" suffix, and any other process of the app counts as other.
     */
    private final int processTypeMain = 1;
    private final int processTypeCore = 2;
    private final int processTypeOther = 3;

    /**
     * Set at the end of ensureInitialized inside the initLock block and cleared by resetInitState.
     * isInitialized reports it.
     */
    private boolean initialized;

    /** set once a page of the app has been shown, so recreated activities skip the guide */
    public boolean enabled;
    /**
     * Assigned right after super.onCreate, so getInstance, getAppInstance and every instance
     * reference in this class return null until the platform has created the application in this
     * process.
     */
    private static BrivoViaClientApplication instance;
    /** version code of current application */
    public static int appVersionCode;

    public static String appTag = "";


    /**
     * Built on first use by getPreferences and dropped by resetPreferences. Its wrapper type
     * depends on isMainProcess at the time it is built.
     */
    private SharedPreferences preferences = null;

    /** indicates whether the current process is the main process */
    private boolean isMainProcess = false;

    private long lastLaunchTime = 0;


    /**
     * initLock serializes the setup in ensureInitialized, and getInitLock exposes it so other code
     * can synchronize on the same object.
     */
    private static final Object lock = new Object(), initLock = new Object();

    /**
     * Created in onCreate in the main process. In every other process it stays null, so
     * getForeMessenger returns null there.
     */
    private ForeMessenger foreMessenger;

    public static Object getInitLock() {
        return initLock;
    }

    public static BrivoViaClientApplication getInstance() {
        return instance;
    }

    /** information about current user */
    private AccountManager2 userInfo;

    /** helps to do something when state changes */
    private AccountManager accountManager = null;

    /** indicates whether to do check-size operation */
    private boolean sizeCheckPending = true;

    /**
     * Rebuilt on every postSdcardSize call. Index 0 holds the sdcard size pair and index 1 the
     * internal storage pair.
     */
    private List<Pair2<Long, Long>> sdcardSizes;

    /**
     * Static, so it is shared by all code in the process. It is read and written only through
     * putCacheEntry, getCacheOrDefault and removeCacheEntry, and its 204800 limit is in whatever
     * unit StringLruCache counts.
     */
    private static LruCache<String, String> stringCache = new StringLruCache(1024 * 200);

    private static LruCache<String, Object> objectCache = new ObjectLruCache(1024 * 200);

    /** data analysis and data reporting */
    private StatsReporter statsReporter;

    /** event-bus */
    private EventBus eventBus;

    /** Used for delayed cleaning behavior */
    private IconCache iconCache;

    /** indicates whether to refresh the built-in HTML template */
    private boolean templateCheckPending = true;

    private SystemReceivers systemReceivers;

    private UrlRewriter urlMapper;

    /** task executor */
    private ImageDownloadManager imageDownloadManager;

    /** the operation of playing game */
    private GameRunningTracker gameRunningTracker;

    private NetworkMonitor networkMonitor;

    /**
     * Both objects are parsed from their preference JSON on the first get and written back as a
     * whole string on every change.
     */
    private JSONObject clickedStrategies;
    private JSONObject clickedGifts;

    private InstalledPackageCache installedPackageCache;

    /**
     * Prefix of the preference flag that records a completed first install of the bundled
     * html.zip. In the main process onCreate appends the installed versionName, so a key ending in
     * 3.2.0 installs the bundled template once for that version. clearOldTemplatePrefs deletes
     * flags left by other versions.
     */
    private String unzippedResKey = "pref_key_ever_unzipped_builtin_html_res_";

    private DnsCache dnsCache;

    private InstalledGamesManager installedGamesManager;

    /** used as lock object while posting the storage sizes */
    public final Integer checkSizeInterval = 30000;

    public SettingsStore getSettings() {
        return settings;
    }

    /**
     * Created in onCreate with the process kind, so getSettings returns null if it is called
     * earlier.
     */
    private SettingsStore settings;

    private final UserNickCache userNickCache = new UserNickCache();

    public UserNickCache getUserNickCache() {
        return userNickCache;
    }

    public IconCache getIconCache() {
        return iconCache;
    }

    private NotificationManager notificationManager;
    private PendingIntent mainPendingIntent;

    /**
     * The system service is looked up once and then cached. There is no synchronization, so
     * concurrent first calls may each look it up.
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Built once and then reused. Request code 0 with FLAG_UPDATE_CURRENT means a later
     * getActivity call with an equal intent updates the extras of the same token instead of
     * creating a new one. The intent carries the extra "request" for MainActivity.
     */
    public PendingIntent getMainPendingIntent() {
        if (mainPendingIntent == null) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("request", "request_jump_to_my_games_download_page");
            intent.setType("helloworld");

            mainPendingIntent = PendingIntent.getActivity(this, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return mainPendingIntent;
    }

    /**
     * The probe runs at most once for this preferences store, because the flag is committed after
     * the first count and later calls return before ShellExecutor is reached. The two stat keys
     * differ only in 1 for rooted and 0 for not rooted.
     */
    private void checkRootState() {
        if (!getPreferences().getBoolean("pref_key_checked_root_state", false)) {
            if (ShellExecutor.isRooted()) {
                StatManager.getInstance().incrementCount("root`1``");
            } else {
                StatManager.getInstance().incrementCount("root`0``");
            }
            getPreferences().edit().putBoolean("pref_key_checked_root_state", true)
                    .commit();
        }
    }

    public InstalledPackageCache getInstalledPackageCache() {
        return installedPackageCache;
    }

    public InstalledGamesManager getInstalledGamesManager() {
        return installedGamesManager;
    }

    /**
     * commit writes synchronously, so the value can be read back at once, including from another
     * component that opens the same preferences file.
     */
    public void setFromWhichPage(String fromWhichPage) {
        getPreferences().edit().putString("pref_key_from_which_page", fromWhichPage)
                .commit();
    }

    /**initialize the NetworkMonitor*/
    private void initNetworkMonitor() {
        // The null check means repeated calls, for example through runInitNetworkMonitor, create
        // and start one monitor per process. The same pattern guards the tracker and the float
        // window monitor below.
        if (networkMonitor == null) {
            networkMonitor = new NetworkMonitor();
            networkMonitor.start();
        }
    }

    /**initialize the GameRunningTracker*/
    private void initGameRunningTracker() {
        if (gameRunningTracker == null) {
            gameRunningTracker = new GameRunningTracker();
            gameRunningTracker.start();
        }
    }

    public FloatWindowMonitor floatWindowMonitor;

    /**initialize the FloatWindowMonitor*/
    private void initFloatWindowMonitor() {
        if (floatWindowMonitor == null) {
            floatWindowMonitor = new FloatWindowMonitor();
            floatWindowMonitor.startMonitoring();
        }
    }

    /**
     * Private target of the static runStatsReporterInstance, which lets other classes start a
     * reporter through the application.
     */
    private void runStatsReporterInstance(StatsReporter stats) {
        stats.start();
    }

    /**
     * Walks every stored key and removes those that start with the flag prefix but differ from the
     * current unzippedResKey. With a current key ending in 3.2.0, a leftover key ending in 3.1.0
     * is removed and the current one stays. Each removal commits on its own.
     */
    private void clearOldTemplatePrefs() {
        SharedPreferences pref = getPreferences();
        if (pref != null && pref.getAll() != null){
            for (String key : pref.getAll().keySet()) {
                if (key.startsWith("pref_key_ever_unzipped_builtin_html_res_")
                        && !key.equals(unzippedResKey)){
                    pref.edit().remove(key).commit();
                }
            }
        }
    }


    private void unzipBuiltinTemplates() {
        // templateCheckPending makes the whole check run once until resetInitState sets it again.
        // It is cleared before any work, so a failure below is not retried within the same cycle.
        if (templateCheckPending) {

            templateCheckPending = false;
            clearOldTemplatePrefs();

            try {
                // First run for this version: the bundled asset replaces whatever is installed,
                // the flag is set, and the template version is taken from the html/version file
                // just installed. The return skips the version comparison. The flag is committed
                // only after installTemplate returns, so an exception leaves it unset, gets
                // logged, and control falls through to the comparison below.
                if (!getPreferences().getBoolean(unzippedResKey, false)) {

                    SharedPreferences.Editor editor = getPreferences().edit();

                    installTemplate(instance.getAssets().open("html.zip"),
                            new File(PageNavigator.getHtmlDir(this)));
                    editor.putBoolean(unzippedResKey, true).commit();

                    JsonUtils.setTemplateVersion(readInstalledTemplateVersion() + "");

                    return;
                }

            } catch (Exception e) {
                    Logger.warn(e);
            }

            // Each version defaults to 0. An unreadable bundled asset, a missing downloaded zip or
            // an absent html/version file therefore loses every comparison below.
            int bundledVersion = 0, downloadedVersion = 0, installedVersion = 0;

            try {
                bundledVersion = readTemplateVersion(instance.getAssets().open("html.zip"));
            } catch (Exception e) {
            }

            // A downloaded template is expected at this fixed name in the app's files dir. If it
            // is absent, downloadedVersion stays 0.
            final File file = new File(getFilesDir() + "/" + ".latest_template.zip");

            if (file.exists()) {
                try {
                    downloadedVersion = readTemplateVersion(new FileInputStream(file));
                } catch (Exception e) {
                    Logger.error(e);
                }
            }

            installedVersion = readInstalledTemplateVersion();


            try{
                // The bundled asset wins only if it is strictly newer than both the downloaded and
                // the installed template. Otherwise the downloaded one wins if it is newer than
                // the installed one. For example, with bundled 5, downloaded 7 and installed 6 the
                // downloaded zip is installed. With all three equal nothing is installed. A version
                // that cannot be read counts as 0.
                if (bundledVersion > downloadedVersion && bundledVersion > installedVersion) {
                    File dir = new File(PageNavigator.getHtmlDir(this));

                    // With no installed version the archive is extracted straight into the html
                    // dir. Otherwise installTemplate extracts to a temporary dir and swaps it in,
                    // so the live template is replaced only after a complete extraction.
                    if (installedVersion > 0){
                        installTemplate(instance.getAssets().open("html.zip"), dir);
                    } else {
                        extractTemplate(instance.getAssets().open("html.zip"), new File(PageNavigator.getHtmlDir(this)));
                    }
                    JsonUtils.setTemplateVersion(bundledVersion + "");

                    // When the bundled template wins, an init upload is sent through
                    // UploadInitManager. When the downloaded one wins, reportInitState is called
                    // instead.
                    UploadInitManager.getInstance(this).uploadInit();

                } else if (downloadedVersion > installedVersion) {
                    File dir = new File(PageNavigator.getHtmlDir(this));

                    if (installedVersion > 0){
                        installTemplate(instance.openFileInput(".latest_template.zip"), dir);
                    } else {
                        extractTemplate(instance.openFileInput(".latest_template.zip"), new File(PageNavigator.getHtmlDir(this)));
                    }
                    // The downloaded zip is deleted after installing, so the next check sees
                    // downloadedVersion 0 until another one is saved.
                    new File(getFilesDir(), ".latest_template.zip").delete();

                    JsonUtils.setTemplateVersion(downloadedVersion + "");

                    reportInitState();
                }
            } catch (Exception e) {
                Logger.error(e);
            }
        }
    }

    /**
     * Returns the version of the installed template, read with JsonUtils2.readInt from
     * files/html/version. It is 0 when the file is missing or reading throws, and the stream is
     * closed in both cases.
     */
    private int readInstalledTemplateVersion(){
        File f = new File(getFilesDir(), "html/version");
        int version = 0;
        if (f.exists()){
            FileInputStream ins = null;
            try {
                ins = new FileInputStream(f);
                version = JsonUtils2.readInt(ins);
            } catch (Exception e){
                Logger.error(e);
            } finally {
                JsonUtils2.closeQuietly(ins);
            }
        }
        return version;
    }

    /**
     * Extracts into files/tmp_template first. Then it renames the existing destination to a
     * sibling ending in .to_be_deleted, removes that sibling in the background through
     * FileDeleteTask, and renames the temp dir into place. If extraction throws, the method exits
     * before the destination is touched.
     */
    private void installTemplate(InputStream ins, File destDir) throws IOException{
        File tmpdir = new File(instance.getFilesDir(), "tmp_template");
        extractTemplate(ins, tmpdir);
        File toBeDeleted = new File(destDir.getAbsolutePath().concat(".to_be_deleted"));
        if (destDir.exists()){
            destDir.renameTo(toBeDeleted);
            TaskExecutor.execute(new FileDeleteTask(this, toBeDeleted));
        }
        tmpdir.renameTo(destDir);
    }

    /**
     * Extracts the compressed HTML template (GZIP or ZIP) to the specified directory.
     */
    private void extractTemplate(InputStream in, File destDir) throws IOException {

        // mark(2), two reads and reset peek at the first two bytes without using them up, so the
        // extractor still sees the whole stream. 31 and 139 are the gzip magic bytes 0x1f 0x8b,
        // and anything else is treated as zip. A stream shorter than two bytes reads -1, which &
        // 0xff turns into 255, so it takes the zip branch.
        BufferedInputStream bins = new BufferedInputStream(in);
        bins.mark(2);
        int zipHeader1 = bins.read() & 0xff, zipHeader2 = bins.read() & 0xff;
        bins.reset();

        try {
            if (zipHeader1 == 31 && zipHeader2 == 139) {
                // gzipped
                ArchiveReader.extract(bins, destDir);
            } else {
                // normal zip
                JsonUtils2.unzip(bins, destDir);
            }
        } finally {
            // The caller's stream is closed here whether or not extraction succeeds.
            in.close();
        }
    }

    /**
     * @param in a compressed template (compressed with GZIP or ZIP)
     * @return the template version
     */
    private int readTemplateVersion(InputStream in) throws IOException {
        // Uses the same two-byte check as extractTemplate. The zip branch closes the stream it is
        // given through its ZipInputStream.
        BufferedInputStream bins = new BufferedInputStream(in);
        bins.mark(2);
        int zipHeader1 = bins.read() & 0xff, zipHeader2 = bins.read() & 0xff;
        bins.reset();

        if (zipHeader1 == 31 && zipHeader2 == 139) {
            // gzipped
            return readVersionFromGzip(bins);
        }
        else {
            // normal zip
            return readVersionFromZip(bins);
        }
    }

    /**
     * Reads the version number data embedded in the specified gzipped html template data
     */
    private int readVersionFromGzip(InputStream in) {

        // The single-element array lets ParseIntCallback write the parsed version back. It stays 0
        // if no "version" entry is found or locateFile throws.
        final int[] version = new int[1];

        try {
            ArchiveReader.locateFile(in, "version", new ParseIntCallback(this, version));
        } catch (Exception e) {
            Logger.warn(e);
        }
        return version[0];
    }

    /**
     * Reads the version number data embedded in the specified ZIP HTML template data
     */
    private int readVersionFromZip(InputStream in) {
        // Scans entries in order until one is named exactly "version", then reads its int. A
        // nested path such as html/version does not match. It returns 0 when no entry matches or
        // an IOException occurs, and finally closes the zip stream and with it the stream passed
        // in.
        ZipInputStream zipIn = null;
        try {
            zipIn = new ZipInputStream(in);
            while (true) {
                ZipEntry ze = zipIn.getNextEntry();
                if (ze == null)
                    break;

                if ("version".equals(ze.getName())) {
                    int version = JsonUtils2.readInt(zipIn);

                    zipIn.closeEntry();
                    return version;
                }

                zipIn.closeEntry();
            }
        } catch (IOException e) {
            Logger.warn(e);
        } finally {
            JsonUtils2.closeQuietly(zipIn);
        }

        return 0;
    }


    /**
     * Refreshes downloading tasks.
     */
    private void refreshDownloadTasks() {

        // When any task is active, tasks are reset and then restarted, in that order. syncTasks
        // runs in every case.
        DownloadManager2 downloadDao = ServiceLocator.get(DownloadManager2.class);

        if (DownloadTaskHelper.hasActiveDownloadTasks()) {
            downloadDao.resetTasks();
            downloadDao.restartTasks();
        }

        downloadDao.syncTasks();
    }

    public String getInitVersionName() {

        // Stored on the first call and returned unchanged afterwards, so after an upgrade this
        // still gives the version name seen on that first call. A null version name is stored as
        // an empty string, which TextUtils.isEmpty treats as unset, so the lookup is repeated on
        // the next call.
        String initVersion = getPreferences().getString("pref_init_version_name", "");

        if (TextUtils.isEmpty(initVersion)){
            initVersion =  InstalledGames.getVersionName(instance);
            if (initVersion == null) {
                initVersion = "";
            }
            getPreferences().edit().putString("pref_init_version_name", initVersion).commit();
        }

        return initVersion;
    }

    /**
     * Deletes files that have not been accessed for three days
     */
    private void cleanOldFiles() {
        // Times are compared in seconds, with three days being 259200 s. If now is 1000000 and the
        // last access is 700000, then 959200 < 1000000 and the file is deleted. Any exception,
        // including one from a null file list when the media dir cannot be listed, ends the loop
        // and is logged.
        try {
            long now = System.currentTimeMillis() / 1000;
            File media = JsonUtils.getMediaDir(instance);
            String path = media.getAbsolutePath();
            String[] datafiles = media.list();

            for (int i = 0; i < datafiles.length; i++) {
                if (NativeUtil.lastAccessTime(path + "/" + datafiles[i]) + 3 * 24 * 3600 < now) {
                    new File(media, datafiles[i]).delete();
                }
            }

        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Fetch splash configurations from remote servers
     */
    private void checkSplashUpdate(boolean instant) {
        // check splash config
        if (instant || getPreferences().getLong("pref_splahs_update_last_check_time", 0) == 0) {
            // Runs when instant is true or the stored last check time is still 0. This application
            // is the listener, so the response arrives in onRequestFinished.
            BrivoViaClientApplication.instance.getRequestManager().execute(ApiRequestFactory.createSplashUpdateRequest(JsonUtils2.getClientParams(this)), this);
        }
    }

    /**
     * Requests the splash list from remote servers
     */
    private void requestStartupConfig() {
        BrivoViaClientApplication.instance.getRequestManager().execute(ApiRequestFactory.createSplashListRequest(), this);
    }

    /**
     * Checks whether any update is available for templates
     */
    private void checkTemplateUpdate(boolean instant) {
        // The request carries the installed version as a string. When html/version does not exist,
        // nothing is sent, so there is no update request before the first template install.
        if (getPreferences().getLong("pref_template_update_last_check_time", 0) == 0
                || instant) {
            FileInputStream ins = null;
            try {
                String path = BrivoViaClientApplication.instance.getFilesDir().getAbsolutePath() + "/html/version";
                if (NativeUtil.fileExists(path)){
                    ins = new FileInputStream(path);
                    int version = readTemplateVersionNumber(ins);
                    Logger.debug("downloadHtmlTemplates");
                    BrivoViaClientApplication.instance.getRequestManager().execute(
                            ApiRequestFactory.createUpgradeTemplatesRequest(version + ""), this);
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                JsonUtils2.closeQuietly(ins);
            }
        }
    }

    /**
     * Reads the version number from the first line of the stream (at most 8 bytes).
     */
    private int readTemplateVersionNumber(InputStream ins) {
        // A single read of at most 8 bytes, stopping at the first CR or LF: "42\n" gives 42. End
        // of stream (-1), an empty line or non-digit content makes parseInt throw, which is logged
        // and leaves 0. Digits past the eighth byte are not read.
        int version = 0;
        try {
            byte[] bytes = new byte[8];
            int length = ins.read(bytes);
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < length; i++) {
                if(bytes[i]=='\n' || bytes[i]=='\r'){
                    break;
                }
                builder.append((char) bytes[i]);
            }
            version = Integer.parseInt(builder.toString());
        } catch (Exception e) {
            Logger.error(e);
        }
        return version;
    }

    /**
     * Makes sure that a UUID has been generated and saved
     */
    private void fetchUuid() {
        getUuid();
    }


    /**
     * Report application initiation state to the server
     */
    private void reportInitState() {
        // Client info is reset before the request is built. The upload-init state defaults to 1
        // when it was never stored.
        ApiUtils.resetClientInfo();
        BrivoViaClientApplication.instance.getRequestManager().execute(
                ApiRequestFactory.createUploadInfoRequest(JsonUtils.getImsi(getAppInstance()),
                        instance.getString(R.string.default_system), getPreferences().getInt(
                        "pref_key_upload_init_state", 1)), this);
    }

    /**
     * synchronized, so two threads in this process cannot both see null and store different ids.
     * The first call creates and persists the id, and later calls return it.
     */
    public synchronized String getUuid() {
        String uuid = getPreferences().getString("pref_uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            getPreferences().edit().putString("pref_uuid", uuid).commit();
        }
        return uuid;
    }

    public UrlRewriter getUrlMapper() {
        // Created on first use. ensureInitialized replaces it after templates are installed so it
        // reads urlmapping.conf from the current template.
        if(this.urlMapper == null){
            urlMapper = new UrlRewriter(instance, PageNavigator.getHtmlDir(this)
                    + "/conf/urlmapping.conf");
        }
        return urlMapper;
    }


    /**
     * Shows a toast message. It is able to be called in any thread, while the message will
     * be shown in the main thread.
     * @param msg Message to be shown
     */
    public void showToast(String msg) {
        // A null or empty message is dropped here. showToastRes has no such check.
        if(!TextUtils.isEmpty(msg)){
            showAnimationsToast(msg, null, 0, 0);
        }
    }

    /**
     * Shows a toast message. It is able to be called in any thread, while the message will be
     * showed in the main thread.
     * @param resId ID of the message to be shown
     */
    public void showToastRes(int resId){
        showAnimationsToast(getString(resId), null, 0, 0);
    }

    /**
     * Shows a toast message with the given icon drawable id; the duration is always 0 (short).
     * The name notwithstanding, callers pass icon ids.
     */
    public void showToastWithDuration(String msg, int iconDrawableId){
        showAnimationsToast(msg, null, iconDrawableId, 0);
    }

    /**
     * Shows an animated toast, via the back process messenger when not in the main process.
     */
    public void showAnimationsToast(String msg, String content, int iconDrawableId, int duration){
        // The branch depends on the process, not the thread. Outside the main process the info is
        // sent as a Parcelable tagged with the message type's ordinal through BackProcMessenger,
        // and in the main process it goes on the event bus. Note the constructor takes duration
        // before the icon id, the reverse of this method's parameters, and gets layout 0.
        AnimationsToastInfo toastInfo = new AnimationsToastInfo(msg, content, duration, iconDrawableId, 0);
        if (!isMainProcess()) {
            BackProcMessenger.sendParcelable(Message3.MessageType.SHOW_ANIMATIONS_TOAST.ordinal(), toastInfo);
        }
        else {
            BrivoViaClientApplication.getInstance().getEventBus().send(Message3.MessageType.SHOW_ANIMATIONS_TOAST, toastInfo, 1);
        }
    }

    /**
     * Same as showAnimationsToast, but takes string resource IDs; a content ID of 0 means none.
     */
    public void showToastResPair(int msgId, int contentResId, int iconDrawableId, int duration) {
        Resources res = instance.getResources();
        String message = res.getString(msgId);
        // A content ID of 0 or below means no content text.
        String content = contentResId > 0 ? res.getString(contentResId) : null;
        showAnimationsToast(message, content, iconDrawableId, duration);
    }

    /**
     * Show the notification for account
     */
    public void showAccountToast(String msg, String content, int iconDrawableId, int duration,int layoutId){
        // Unlike showAnimationsToast, this branches on the thread. Any thread other than the main
        // looper's thread goes through BackProcMessenger, even inside the main process, and only a
        // main-thread call uses the event bus.
        Thread currT = Thread.currentThread();
        Thread mainT =  Looper.getMainLooper().getThread();
        AnimationsToastInfo toastInfo = new AnimationsToastInfo(msg,content,duration,iconDrawableId,layoutId);
        if(currT != mainT){
            BackProcMessenger.sendParcelable(Message3.MessageType.SHOW_ACCOUNT_TOAST.ordinal(), toastInfo);
        }else{
            BrivoViaClientApplication.getInstance().getEventBus().send(Message3.MessageType.SHOW_ACCOUNT_TOAST, toastInfo, 1);
        }
    }

    /**
     * Parsed from preferences on first use, and a missing key gives an empty object from "{}". If
     * the stored string does not parse, the error is logged, the field stays null and null is
     * returned. The next call tries to parse again.
     */
    public JSONObject getStrategiesClickedList(){

        if (clickedStrategies == null){
            String storedJson = getPreferences().getString("pref_strategies_clicked_list", "{}");
            JSONObject json;
            try {
                json = new JSONObject(storedJson);
                clickedStrategies = json;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return clickedStrategies;
    }

    /**
     * A null or empty object is ignored, so an empty object never overwrites the stored list.
     * removeStrategyClicked is the way to drop entries.
     */
    public void setStrategiesClickedList(JSONObject json){
        if(json != null && json.length() > 0){
            clickedStrategies = json;
            getPreferences().edit().putString("pref_strategies_clicked_list", json.toString()).commit();
        }
    }

    public void removeStrategyClicked(String key){
        // Writes back only when the key existed. It depends on getStrategiesClickedList returning
        // non-null.
        clickedStrategies = getStrategiesClickedList();
        if(clickedStrategies.has(key)){
            clickedStrategies.remove(key);
            getPreferences().edit().putString("pref_strategies_clicked_list", clickedStrategies.toString()).commit();
        }
    }

    /**
     * Same lazy parse as getStrategiesClickedList: it returns null if the stored gift JSON fails
     * to parse, and the next call retries.
     */
    public JSONObject getGiftClickedList(){

        if (clickedGifts == null){
            String storedJson = getPreferences().getString("pref_gift_clicked_list", "{}");
            JSONObject json;
            try {
                json = new JSONObject(storedJson);
                clickedGifts = json;
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        return clickedGifts;
    }

    /**
     * A null or empty object is ignored, as for the strategies list.
     */
    public void setGiftClickedList(JSONObject json){
        if(json != null && json.length() > 0){
            clickedGifts = json;
            getPreferences().edit().putString("pref_gift_clicked_list", json.toString()).commit();
        }
    }

    public void removeGiftClicked(String key){
        // Goes through getGiftClickedList and commits the whole object only when the key was
        // present.
        clickedGifts = getGiftClickedList();
        if(clickedGifts.has(key)){
            clickedGifts.remove(key);
            getPreferences().edit().putString("pref_gift_clicked_list", clickedGifts.toString()).commit();
        }
    }

    public void removeMyGamesClicked(String key){
        // Reads and parses the stored JSON on every call, with no copy kept in memory. When
        // parseJson yields null, nothing is written. Otherwise the object is written back even if
        // the key was absent, since JSONObject.remove of a missing key simply returns null.
        String storedJson = BrivoViaClientApplication.getInstance().getPreferences().getString("pref_my_games_clicked_list", null);
        JSONObject json = JsonUtils2.parseJson(storedJson);
        if(json != null){
            json.remove(key);
            getPreferences().edit().putString("pref_my_games_clicked_list", json.toString()).commit();
        }

    }

    /**
     * Start the service (DownloadService)
     */
    private void startDownloadService() {
        Logger.debug("%s Start DownloadService", "App#");

        // Starts the service only when JsonUtils2.shouldStartDownloadService agrees. An exception
        // from startService is logged and does not reach the caller.
        if(JsonUtils2.shouldStartDownloadService()) {
            Logger.debug("%s DownloadService", "App#");
            try {
                startService(new Intent(this, DownloadService.class));
            } catch (Exception e) {
                Logger.error(e);
            }
        }
        Logger.debug("%s End DownloadService", "App#");

    }

    /**
     * Start the service (NotificationsPushService)
     */
    private void startNotificationsPush() {
        // Skips the start when isServiceRunning reports the push service already running in this
        // device's process list.
        if(!JsonUtils2.isServiceRunning(instance, NotificationsPushService.class
                .getName().toString())) {
            Logger.debug("%s Start NotificationsPushService", "App#");
            startService(new Intent(this, NotificationsPushService.class));
            Logger.debug("%s End NotificationsPushService", "App#");
        }
    }

    private GameInstallManager gameInstallManager;
    /**
     * Created on the first request in whichever process calls it. There is no synchronization.
     */
    public GameInstallManager getGameInstallManager(){
        if (gameInstallManager == null) {
            gameInstallManager = new GameInstallManager();
        }

        return gameInstallManager;
    }

    /**
     * Static, and called from onCreate in every process before any image load. LIFO makes the most
     * recently queued image load first. denyCacheImageMultipleSizesInMemory keeps one decoded size
     * per image URI in memory, and the disk cache under the cache root has no size limit.
     */
    public static void initImageLoader(Context context) {
        File cacheDir = StorageUtils.getOwnCacheDirectory(context,
                JsonUtils.getCacheRootPath(context) + "imageloader/Cache");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .threadPriority(3).denyCacheImageMultipleSizesInMemory().tasksProcessingOrder(QueueProcessingType.LIFO)
                .diskCache(new UnlimitedDiskCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * @return {@link CacheRequestManager} that manages concurrency of
     *         {@link Request}s for the data loading service
     */
    public CacheRequestManager getRequestManager() {
        // Returns the CacheRequestManager singleton for this context. Requests executed with this
        // application as listener report back through onRequestFinished and onRequestError.
        return CacheRequestManager.getInstance(this);
    }

    public static BrivoViaClientApplication getAppInstance() {
        return instance;
    }

    /**
     *
     * @return {@link EventBus} that implements the message-dispatching
     */
    public EventBus getEventBus() {
        // Created on first use without synchronization. Registrations made in onCreate and
        // ensureInitialized all go to this one bus.
        if (eventBus == null) {
            eventBus = new EventBus();
        }
        return eventBus;
    }

    /**
     * Returns the {@link AccountManager}; it is only created in the main process.
     */
    public AccountManager getMainProcAccountManager() {
        return accountManager;
    }

    public DnsCache getAppDnsCache() {
        return dnsCache;
    }

    /**
     * Get or create the ImageDownloadManager instance
     */
    public synchronized ImageDownloadManager getImageDownloadManager() {
        // synchronized, so concurrent first calls share a single ImageDownloadManager.
        if (imageDownloadManager == null) {
            imageDownloadManager = new ImageDownloadManager();
        }
        return imageDownloadManager;
    }

    /**
     * Resets the init state so that {@link #ensureInitialized()} runs again
     */
    public void resetInitState() {
        // sizeCheckPending is set false here and set true again by startSizeCheck during the next
        // ensureInitialized. The icon cache is cleared at once, and the next ensureInitialized
        // builds a new one.
        templateCheckPending = true;
        initialized = false;
        sizeCheckPending = false;
        // delete cached icons now
        if(iconCache != null)
            iconCache.clear();
    }

    /**
     * Whether {@link #ensureInitialized()} has completed.
     */
    public boolean isInitialized() {
        return initialized;
    }

    /**
     * Starts a polling thread to check sdcard and cache sizes.
     */
    private void startSizeCheck() {
        // The flag is set before the polling thread starts. resetInitState clears it again.
        sizeCheckPending = true;
        new PollingThread(this, "CheckSizeTasks").start();
    }

    public void postSdcardSize() {

        synchronized (checkSizeInterval) {
            // The size pairs are fetched internal first, but the list holds the sdcard pair at
            // index 0 and the internal pair at index 1. Receivers of CHECK_SDCARD_SIZE rely on
            // that order.
            sdcardSizes = new ArrayList<Pair2<Long, Long>>(2);
            Pair2<Long, Long> internal = JsonUtils2.getInternalStorageSize();
            Pair2<Long, Long> sdcard = JsonUtils2.getSdcardSize();
            sdcardSizes.add(sdcard);
            sdcardSizes.add(internal);
            BrivoViaClientApplication.instance.getEventBus().send(Message3.MessageType.CHECK_SDCARD_SIZE, sdcardSizes, 1);
        }
    }

    /**
     * @return if the client should perform an upgrade
     */
    public boolean shouldUpgrade() {
        boolean shouldUpgrade = false;
        try {

            // Three days is 259200000 ms. Nothing is offered while a rejection newer than that is
            // stored. Past that, a true value here allows the upgrade directly. Otherwise a
            // first-seen time is reset to now when it is unset or older than the APK file's mtime,
            // and the upgrade is allowed only once that time is over three days old. With
            // first-seen at T, a call at T plus 2 days returns false and one at T plus 4 days
            // returns true.
            boolean fromMarket = !JsonUtils.isSelfUpgradeDisabled(this);
            // 1.check last reject timestamp
            // 2.otherwise check if first seen over 3 days ago
            long lastRejectTimestamp = getPreferences()
                    .getLong("pref_last_reject_upgrade_timestamp", 0);

            if (lastRejectTimestamp == 0
                    || lastRejectTimestamp + 3 * 24 * 60 * 60 * 1000L < System.currentTimeMillis()) {

                if (!fromMarket) {
                    File sourceDir = new File(getPackageManager().getPackageInfo(getPackageName(), 0).applicationInfo.sourceDir);
                    long firstSeen = getPreferences().getLong("tmp_first_start_ts", 0);
                    if (firstSeen == 0 || firstSeen < sourceDir.lastModified()) {
                        firstSeen = System.currentTimeMillis();
                        getPreferences().edit().putLong("tmp_first_start_ts", firstSeen).commit();
                    }
                    fromMarket = firstSeen + 3 * 24 * 60 * 60 * 1000L < System.currentTimeMillis();
                }

                shouldUpgrade = fromMarket;
            }

        } catch (Exception e) {
            Logger.error(e);
        }
        return shouldUpgrade;
    }

    /***
     * Callback function for notification message
     */
    @Override
    public void onReceiveMessage(Message3 message) {
        // CONNECT_BACK_PROC_COMPLETE, ACCOUNT_STATUS_CHANGE, SYNC_FOLLOW_COMPLETE and
        // ANTI_HIJACK_RESTART_DOWNLOADTASK are registered in onCreate in the main process.
        // DOWNLOADED_SERVICE_KILLED is registered in ensureInitialized. Any other type is ignored.
        switch (message.type) {
            case DOWNLOADED_SERVICE_KILLED:
                startDownloadService();
                break;
            case CONNECT_BACK_PROC_COMPLETE:
                // Queues, in order, the user state task, ApplicationStarter and ComponentStartTask
                // on TaskExecutor. Then it copies the ucid into AccountState when one exists, and
                // requests user center info when the user is logged in but that info is missing.
                Logger.debug("IPC#connect success");
                initUserStateTask();
                TaskExecutor.execute(new ApplicationStarter(this));
                initBackgroundTask();
                if (BrivoViaClientApplication.instance.getUserInfo().hasUcid()) {
                    AccountState.ucid = getUserInfo().getUcid();
                }

                if (getUserInfo().isLoggedIn() && getUserInfo().getUserCenterInfo() == null){
                    JsBridgeRouter.requestUserInfo();
                }
                break;
            case ACCOUNT_STATUS_CHANGE:

                    // Acts only in the main process. The payload is cast to a pair of login state
                    // and raw result. LOGINED queues LoginSuccessTask, and UNLOGINED logs IM out,
                    // passing whether the result's loginType is 1.
                    if(isMainProcess){
                        Pair2<LoginEnums.LoginState, Object> pair = (Pair2<LoginEnums.LoginState, Object>)message.payload;
                        if(pair.first == LoginEnums.LoginState.LOGINED){
                            TaskExecutor.execute(new LoginSuccessTask(this, pair));
                        }else if(pair.first == LoginEnums.LoginState.UNLOGINED){
                            boolean isLoginOne = isLoginTypeOne(pair);
                            ImManager.getInstance(this).logout(isLoginOne);

                        }

                    }
                break;
            case SYNC_FOLLOW_COMPLETE:
                Logger.debug("Follow#sync follow data complete");
                // Clears the isSyncingFollow setting so a later follow sync can be started.
                getSettings().putBoolean("isSyncingFollow", false);
                break;
            case ANTI_HIJACK_RESTART_DOWNLOADTASK:
                // Shows a short toast with the antiHijcak_start_download string.
                Toast.makeText(getAppInstance(), getAppInstance().getResources().getString(R.string.antiHijcak_start_download), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;
        }
    }

    /**
     * Parses pair.second as a JSON string and checks data.loginType == 1. A null second gives
     * false. A non-string second, invalid JSON or a missing "data" object throws inside the try,
     * is logged, and gives false. {"data":{"loginType":1}} gives true, while {"data":{}} gives
     * optInt 0 and so false.
     */
    private boolean isLoginTypeOne(Pair2<LoginEnums.LoginState, Object> pair){
        boolean isLoginOne = false;
        if(pair.second != null){
            try {
                JSONObject result = new JSONObject((String)pair.second);
                JSONObject json = result.optJSONObject("data");
                int loginType = json.optInt("loginType");
                isLoginOne = loginType == 1;
            }catch (Exception e){
                Logger.error(e);
            }
        }
        return isLoginOne;
    }

    /**
     * Get the preferences; the wrapper type depends on whether this is the main process.
     */
    public SharedPreferences getPreferences() {
        // The wrapper is fixed at the first call. onCreate sets isMainProcess before it first
        // calls this, and resetPreferences drops the cached wrapper so the next call rebuilds it.
        // Both wrappers sit over the same "BrivoViaClient" file.
        if (preferences == null) {
            preferences = isMainProcess ? new MainPreferences(getSharedPreferences(
                    "BrivoViaClient", Context.MODE_PRIVATE)) : new CorePreferences(
                    getSharedPreferences("BrivoViaClient", Context.MODE_PRIVATE));
        }
        return preferences;
    }

    public void resetPreferences() {
        preferences = null;
    }

    public void scheduleBackgroundTasks() {
        // Queues ClearNotificationPrefsTask on TaskExecutor and returns at once.
        TaskExecutor.execute(new ClearNotificationPrefsTask(this));
    }


    /**
     * recommendLoaded starts true, so waitForRecommend does not block before any recommend
     * request. checkRecommendData and a 2501 response set it false. A 2501 error and
     * setRecommendLoaded set it back.
     */
    private boolean recommendLoaded = true;
    private int counter = 0;
    private String emptyText = "";
    private long recommendRequestTime = 0;

    /**
     * Blocks the calling thread. It polls checkedReady every 100 ms until setCheckedReady sets it.
     * Then, if the indicator_show_quick_download string equals "true" ignoring case, it starts the
     * quick download task and returns. Otherwise it polls recommendLoaded every 300 ms, with no
     * timeout of its own.
     */
    public void waitForRecommend() {
        while (true) {
            if (!checkedReady) {
                SystemClock.sleep(100);
                continue;
            }
            if ("true".equalsIgnoreCase(getString(R.string.indicator_show_quick_download))) {
                QuickDownloadManager.getInstance().startQuickDownloadTask();
            } else {
                while (!recommendLoaded) {
                    SystemClock.sleep(300);
                }
            }
            return;
        }
    }

    private int getProcessType() {

        // Finds this process by matching its pid against the running-process list under the two
        // known names. A pid match under neither name gives processTypeOther.
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo appProcess : infos) {
            if (appProcess.processName.equals("app.velritia.cn")) {
                if (appProcess.pid == android.os.Process.myPid()) {
                    return processTypeMain;
                }
            } else if (appProcess.processName.equals("app.velritia.cn:core")) {
                boolean isCurrentProcess = (appProcess.pid == android.os.Process.myPid());
                if (isCurrentProcess) {
                    return processTypeCore;
                }
            }

        }
        return processTypeOther;
    }

    /**
     * Set through setCheckedReady. waitForRecommend does not continue past its first loop until
     * this is true.
     */
    private boolean checkedReady = false;

    /**
     * Fixed during onCreate and not changed afterwards.
     */
    public boolean isMainProcess(){
        return isMainProcess;
    }

    public ForeMessenger getForeMessenger() {

        return foreMessenger;
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 1701:
                if (resultData != null){
                    // The class loader must be set before getParcelable so the Bundle can create
                    // SplashResult. The result is then handled off this thread by
                    // SplashUpdateTask. A null bundle is ignored.
                    resultData.setClassLoader(SplashResult.class.getClassLoader());
                    SplashResult result = (SplashResult)resultData.getParcelable(SplashOperation.splashInfoKey);
                    TaskExecutor.execute(new SplashUpdateTask(this, result));
                }
                break;

            case 2102:
                // The previous list is cleared in place, so any reference earlier obtained from
                // getKeywordList() is emptied too. The result is an empty list if the bundle has no
                // "inputKeywordsData".
                if(keywordList != null)
                    keywordList.clear();
                keywordList = parseKeywordList(resultData);
                getEventBus().send(Message3.MessageType.REFRESH_CATE_KEY_WORD, keywordList, 3);
                break;

            case 2201:
                // The raw result bundle is handed to TemplateUpdateTask on TaskExecutor.
                TaskExecutor.execute(new TemplateUpdateTask(this, resultData));
                break;
            case 2501:
                // recommendLoaded is cleared before the resolver is queued, so waitForRecommend
                // keeps waiting until it is set true again, for example through
                // setRecommendLoaded.
                recommendLoaded = false;
                TaskExecutor.execute(new RecommendDataResolver(this, resultData));
                break;
        	case 8003:
	            // Records the current time in milliseconds as the last launch time in preferences.
	            long launchTime = System.currentTimeMillis();
	            getPreferences().edit().putLong("pref_last_launch_time", launchTime).commit();
	            break;
            case 8004:
                // Passes the bundle to SplashHelper.saveSplashData.
                SplashHelper.saveSplashData(resultData);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // Only a failed 2501 request is handled. It sets recommendLoaded true, which releases
        // waitForRecommend. Errors of other request types are ignored.
        switch (request.getRequestType()) {
            case 2501:
                recommendLoaded = true;
                break;
            default:
                break;
        }
    }

    /**
     * Static, so entries are visible to every caller in the process. android.util.LruCache rejects
     * a null key or value in put by throwing.
     */
    public static void putCacheEntry(String key, String value) {
        stringCache.put(key, value);

    }

    public static String getCacheOrDefault(String key, String defaultValue) {
        // Since LruCache never stores null, a null from get means the key is absent or was
        // evicted, and the default is returned.
        String value = stringCache.get(key);
        return value != null ? value : defaultValue;
    }

    public static void removeCacheEntry(String key) {
        stringCache.remove(key);
    }

    public boolean recommendData2Loaded = false;

    /**
     * Passes instant false, so the splash and template checks fire only while their last-check
     * preferences are 0. The splash list is requested on every call.
     */
    public void reloadRemoteConfig(){
        checkSplashUpdate(false);
        checkTemplateUpdate(false);
        requestStartupConfig();
    }

    private boolean exitFlag = false;

    public void setExitFlag(boolean flag){
        this.exitFlag = flag;
    }

    public boolean getExitFlag(){
       return exitFlag;
    }

    public AccountManager2 getUserInfo() {
        // Created on first use. setUserInfo can replace it.
        if(userInfo == null) {
            userInfo = new AccountManager2();
        }
        return userInfo;
    }

    @Override
    public boolean handle(NotifyCommand command) {
        // Routes four NotifyCenter codes: SY01 uploads init info, SY05 forces a template check,
        // OP02 forces a splash check, and OP03 requests the splash list. A null or unknown command
        // does nothing, and false is returned in every case.
        if (command != null) {
            String cmd = command.getCmd();
            if (NotifyCenter.CODE_SY01.equals(cmd)) {
                UploadInitManager.getInstance(this).uploadInit();
            } else if (NotifyCenter.CODE_SY05.equals(cmd)) {
                checkTemplateUpdate(true);
            } else if (NotifyCenter.CODE_OP02.equals(cmd)) {
                checkSplashUpdate(true);
            } else if (NotifyCenter.CODE_OP03.equals(cmd)) {
                requestStartupConfig();
            }
        }
        return false;
    }


    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        // Sets isMainProcess only for the main process type. Everything below that depends on it,
        // including getPreferences, runs after this check.
        if( processTypeMain == getProcessType()){
            isMainProcess = true;
        }

        if(!isMainProcess){
            // Non-main processes track the version code in preferences. A stored value below 180,
            // including 0 when nothing was stored, resets LegacyTable, and then the current code
            // is stored if it changed. Stored 175 with current 190 resets and stores 190, while
            // stored 190 does nothing.
            int preVerCode = getPreferences().getInt("prefs_key_cur_version_code", 0);
            if(preVerCode < 180){
                ServiceLocator.get(LegacyTable.class).reset();
            }
            int curVersionCode = InstalledGames.getVersionCode(this);
            if(preVerCode != curVersionCode){
                getPreferences().edit().putInt("prefs_key_cur_version_code", curVersionCode).commit();
            }
        }

        // AppBootstrapTask, ContextInitTask and AppPrepareTask go through TaskExecutor.post, while
        // the crash dir and version info tasks use execute. settings and installedPackageCache are
        // built here with the process kind, before the process-specific branch.
        TaskExecutor.post(new AppBootstrapTask(this));

        System.setProperty("http.agent", "");

        TaskExecutor.execute(new NativeCrashDirInitializer(this));
        settings = new SettingsStore(isMainProcess);

        TaskExecutor.post(new ContextInitTask(this, this));

        readAppVersionCode();
        NetworkUtils2.init();
        installedPackageCache = new InstalledPackageCache(isMainProcess);

        TaskExecutor.post(new AppPrepareTask(this));

        AccountState.app = BrivoViaClientApplication.instance;

        // The image loader is set up in every process, before the branch below.
        initImageLoader(this);

        if(isMainProcess){
            try {
                // Appends the versionName to the template flag key. If the package lookup fails,
                // the key stays the bare prefix.
                unzippedResKey = unzippedResKey + getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e){
                Logger.error(e);
            }

            // These steps run only in the main process. accountManager and floatWindowNoticeHelper
            // exist only here, and the event-bus registrations below are what deliver messages to
            // onReceiveMessage.
            startService(new Intent(this, IMNotificationBroadcastReceiver.class));
            // accountManager is created only here, so getMainProcAccountManager and
            // getAccountManager return null in other processes.
            accountManager = new AccountManager();
            getEventBus().register(
                    Message3.MessageType.CONNECT_BACK_PROC_COMPLETE, this);
            getEventBus().register(
                    Message3.MessageType.ACCOUNT_STATUS_CHANGE, this);
            getEventBus().register(Message3.MessageType.SYNC_FOLLOW_COMPLETE, this);
            getEventBus().register(Message3.MessageType.ANTI_HIJACK_RESTART_DOWNLOADTASK, this);
            foreMessenger = new ForeMessenger(new ForeProcHandler());
            foreMessenger.sendBundle(10001,null);
            floatWindowNoticeHelper = new FloatWindowNoticeHelper();
            foreMessenger.sendBundle(30002,null);
        }
        else if( processTypeCore == getProcessType()){
            // In the core process ProcessStarter is initialized before registerImChannel registers
            // the IM tag with it. Then alarms are cancelled, the installed games manager is built
            // and the startup task queued. If the user has a ucid but no sid, request 10003 is
            // sent with no listener. Finally the four NotifyCenter codes are registered so handle
            // receives them.
            ProcessStarter.getInstance().init(this);
            registerImChannel();
            AlarmHelper.cancelAlarms(this);
            installedGamesManager = new InstalledGamesManager();
            initStartupTask();
            if (BrivoViaClientApplication.instance.getUserInfo().hasUcid() && TextUtils.isEmpty(BrivoViaClientApplication.instance.getUserInfo().getSid())){
                BrivoViaClientApplication.instance.getRequestManager().execute(ApiRequestFactory.createEmptyRequest10003(), null);
            }
            NotifyCenter.getInstance().register(NotifyCenter.CODE_SY01, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_SY05, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_OP02, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_OP03, this);
        } else {
            // Any other process does the same as the core process except the ProcessStarter setup
            // and the IM channel.
            AlarmHelper.cancelAlarms(this);
            installedGamesManager = new InstalledGamesManager();
            initStartupTask();
            if (BrivoViaClientApplication.instance.getUserInfo().hasUcid() && TextUtils.isEmpty(BrivoViaClientApplication.instance.getUserInfo().getSid())){
                BrivoViaClientApplication.instance.getRequestManager().execute(ApiRequestFactory.createEmptyRequest10003(), null);
            }
            NotifyCenter.getInstance().register(NotifyCenter.CODE_SY01, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_SY05, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_OP02, this);
            NotifyCenter.getInstance().register(NotifyCenter.CODE_OP03, this);

        }

        // Created in every process after the branch. It is started separately, through
        // runStatsReporterInstance.
        statsReporter = new StatsReporter(this);

        CoverageManager.getInstance().flush();
        HijackDefense.getInstance();

        MessageBroker.newConfigBuilder().setContext(this).build();
    }

    /**
     * Set through setAppReady. ensureInitialized spins in 5 ms steps until it is true.
     */
    private boolean appReady;

    private void registerImChannel() {
        // Registers ImNotificationManager with ProcessStarter under the single tag "IM".
        String[] tags = {"IM"};
        ProcessStarter.getInstance().register(tags, ImNotificationManager.getInstance());
    }

    private void initUserStateTask() {
        TaskExecutor.execute(new AppInitTask(this));
    }

    private void initBackgroundTask(){
        TaskExecutor.execute(new ComponentStartTask(this));
    }

    private void readAppVersionCode() {
        try {
            PackageManager pm = getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
            // appVersionCode is set on this thread before VersionInfoInitializer is queued. If the
            // package lookup throws, the field keeps its previous value and the initializer is not
            // queued.
            appVersionCode = packageInfo.versionCode;
            TaskExecutor.execute(new VersionInfoInitializer(this));
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public void ensureInitialized() {
        // The fast path reads the flag without the lock. Otherwise the calling thread waits for
        // appReady, then rechecks under initLock so only the first caller runs the setup.
        // Templates are installed before urlMapper is rebuilt so it reads the installed conf, and
        // size polling starts last.
        if (!initialized) {


            while (!appReady){
                SystemClock.sleep(5);
            }
            synchronized (initLock) {
                if (initialized) {
                    return;
                }
                unzipBuiltinTemplates();
                urlMapper = new UrlRewriter(instance, PageNavigator.getHtmlDir(this)
                        + "/conf/urlmapping.conf");

                refreshDownloadTasks();

                // Lets onReceiveMessage restart the download service when the
                // DOWNLOADED_SERVICE_KILLED message arrives.
                getEventBus().register(Message3.MessageType.DOWNLOADED_SERVICE_KILLED, this);

                initIconCache();

                startSizeCheck();
                // Set inside the locked block, so concurrent callers that queued on initLock see
                // it and skip the setup.
                initialized = true;
            }
        }
    }

    private void initStartupTask(){
        TaskExecutor.execute(new AppStartupTask(this));
    }


    private void cleanDownloadRecords(){
        // Reads stored progress for each record. A null result leaves the record unchanged.
        // Otherwise both values are written back along with the record's own download and error
        // states.
        DownloadManager2 downloadDao = ServiceLocator.get(DownloadManager2.class);
        for (DownloadRecord task : downloadDao.getRecords().values()) {
            long[] downloadSize = DownloadProgressReader.readDownloadProgress(this, task);
            if (downloadSize != null){
                downloadDao.updateProgress(task.gameId, task.pkgName, downloadSize[0], downloadSize[1], task.downloadState, task.errorState);
            }
        }
    }

    /**
     * Initializes the IconCache
     */
    private void initIconCache() {
        // One eighth of the maximum heap. A 256 MB heap (268435456 bytes) gives 33554432 bytes for
        // icons.
        int maxSize = (int) Runtime.getRuntime().maxMemory() / 8;
        iconCache = new IconCache(maxSize);
        Logger.debug("%s max cache size in bytes for caching icons: %d", "App#", maxSize);
    }

    /**
     * Compares the current version with the installation version and performs
     * the following operations:
     * <OL>
     * <li>Fill the current version data if it hasn't been saved.</li>
     * <li>If a upgrade from the installation version has been detects, the
     * client would send a statistic to the server which contains the version
     * information.</li>
     * </OL>
     * <p>
     */
    private void fixVersionInfo() {
        // With saved 3.1.0 and current 3.2.0, compareVersions is above 0, so 3.2.0 is stored, the
        // stat selfupgradesuccess`3.1.0`3.2.0` is counted and the upgrade flag is set. The names
        // differ, so an init upload is sent too. A first call with nothing saved stores the
        // current name and sends nothing.
        String currentVerName = InstalledGames.getVersionName(this);
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            String savedVerName = preferences.getString("prefs_key_cur_version_name", null);
            if (savedVerName == null) {
                getPreferences().edit().putString("prefs_key_cur_version_name", currentVerName)
                        .commit();
            } else {
                try {
                    if (JsonUtils2.compareVersions(currentVerName, savedVerName) > 0) {
                        preferences.edit().putString("prefs_key_cur_version_name", currentVerName)
                                .commit();
                        StatManager.getInstance().incrementCount("selfupgradesuccess`" + savedVerName + "`" + currentVerName + "`");
                        preferences.edit().putBoolean("pref_key_has_stat_upgrade", true).commit();
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }

                if (!savedVerName.equals(currentVerName)) {
                    UploadInitManager.getInstance(this).uploadInit();
                }
            }
        }
    }

    private FloatWindowNoticeHelper floatWindowNoticeHelper;

    public FloatWindowNoticeHelper getFloatWindowNoticeHelper(){
        // Returns null outside the main process. In the main process it creates the helper if
        // onCreate has not.
        FloatWindowNoticeHelper helper = null;
        if(isMainProcess()){
            if(floatWindowNoticeHelper == null){
                floatWindowNoticeHelper = new FloatWindowNoticeHelper();
            }
            helper = floatWindowNoticeHelper;

        }

        return helper;

    }

    private RecommendData recommendData;

    /**
     * Set by setRecommendData and cleared by clearRecommendData. getRecommendDataFrom reads the
     * same field.
     */
    public RecommendData getRecommendCache(){
        return recommendData;
    }

    public void clearRecommendData(){
        this.recommendData = null;
    }

    public static RecommendData getRecommendDataFrom(BrivoViaClientApplication application) {
        return application.recommendData;
    }

    public void sendSyncFollowBroadcast() {
        // Sends an implicit broadcast with the sync-follow login action and no extras.
        Intent intent = new Intent();
        intent.setAction("app.velritia.cn.notifications.syncFollowNotify.login");

        sendBroadcast(intent);
    }

    public void requestKeywords() {
        // The response is delivered to this application's onRequestFinished or onRequestError.
        getRequestManager().execute(ApiRequestFactory.createCombineCachedHourlyRequest(), this);
    }

    /**
     * Starts as an empty list, so getKeywordList does not return null before the first response.
     * It is replaced in the 2102 branch and by setKeywordList.
     */
    private ArrayList<RecommendKeywordInfo> keywordList = new ArrayList<>();

    public ArrayList<RecommendKeywordInfo> getKeywordList() {
        return keywordList;
    }

    public void setKeywordList(ArrayList<RecommendKeywordInfo> list) {
        // A null or empty list is ignored, so the current keywords stay.
        if (list != null && list.size() > 0) {
            keywordList = list;
        }
    }

    private ArrayList<RecommendKeywordInfo> parseKeywordList(Bundle data) {
        ArrayList<RecommendKeywordInfo> empty = new ArrayList<>(0);
        // The class loader is needed to unparcel RecommendKeywordInfo. A missing key gives the
        // empty list instead of null.
        data.setClassLoader(RecommendKeywordInfo.class.getClassLoader());
        ArrayList<RecommendKeywordInfo> list = data.getParcelableArrayList("inputKeywordsData");
        return list != null ? list : empty;
    }

    public void checkRecommendData(){

        // Off WiFi the flag is still set to true, so a later call on WiFi also skips the request.
        if (NetworkState.WIFI != NetworkUtils2.getNetworkState()) {
            getPreferences().edit().putBoolean("recommend_is_showed", true).commit();
            return;
        }
        // Despite the local name, true means the request was already handled, so the request is
        // made at most once per preferences store.
        boolean hasNoShowed = getPreferences().getBoolean("recommend_is_showed", false);
        if (!hasNoShowed) {
            Logger.debug("%s start download recommend data", "App#");

            getPreferences().edit().putBoolean("recommend_is_showed", true).commit();
            // Records the request time, clears recommendLoaded and sends the admin game list
            // request. It then schedules RecommendTimeoutTask 5000 ms later.
            recommendRequestTime = System.currentTimeMillis();
            recommendLoaded = false;
            BrivoViaClientApplication.getInstance().getRequestManager()
                    .execute(ApiRequestFactory.createAdminGameListRequest(2001585, 1, "", 1, 20), this);
            TaskExecutor.postDelayed(5000L, new RecommendTimeoutTask(this));
        }
    }

    /**
     * Static accessors give other classes access to private fields and methods. Each setter stores
     * the value passed and returns it, so it can be used inline.
     */
    public static boolean setAppReady(BrivoViaClientApplication app, boolean appReady) {
        app.appReady = appReady;
        return appReady;
    }

    public static SystemReceivers getSystemReceivers(BrivoViaClientApplication application) {
        return application.systemReceivers;
    }

    public static SystemReceivers setSystemReceivers(BrivoViaClientApplication application, SystemReceivers systemReceivers) {
        application.systemReceivers = systemReceivers;
        return systemReceivers;
    }

    public static RecommendData setRecommendData(BrivoViaClientApplication application, RecommendData recommendData) {
        application.recommendData = recommendData;
        return recommendData;
    }

    public static boolean setCheckedReady(BrivoViaClientApplication app, boolean checkedReady) {
        app.checkedReady = checkedReady;
        return checkedReady;
    }

    /**
     * Each run helper calls the matching private method on the given application, on the caller's
     * thread.
     */
    public static void runNotificationsPush(BrivoViaClientApplication application) {
        application.startNotificationsPush();
    }

    public static void runDownloadService(BrivoViaClientApplication application) {
        application.startDownloadService();
    }

    public static void runInitNetworkMonitor(BrivoViaClientApplication application) {
        application.initNetworkMonitor();
    }

    public static void runInitGameRunningTracker(BrivoViaClientApplication application) {
        application.initGameRunningTracker();
    }

    public static void runInitFloatWindowMonitor(BrivoViaClientApplication application){
        application.initFloatWindowMonitor();
    }

    public static void runFixVersionInfo(BrivoViaClientApplication app) {
        app.fixVersionInfo();
    }

    public static void runUnzipTemplates(BrivoViaClientApplication app){
        app.unzipBuiltinTemplates();
    }

    public static DnsCache setDnsCache(BrivoViaClientApplication app, DnsCache dnsCache){
        app.dnsCache = dnsCache;
        return dnsCache;
    }

    public static void runLoadUuid(BrivoViaClientApplication app) {
        app.fetchUuid();
    }

    public static void runCleanDownloadRecords(BrivoViaClientApplication app) {
        app.cleanDownloadRecords();
    }

    public static void runCheckRootState(BrivoViaClientApplication app){
        app.checkRootState();
    }

    public static void runCleanOldFiles(BrivoViaClientApplication app){
        app.cleanOldFiles();
    }

    public static StatsReporter getStatsReporter(BrivoViaClientApplication app){
        return app.statsReporter;
    }

    public static void runStatsReporterInstance(BrivoViaClientApplication app, StatsReporter stats){
        app.runStatsReporterInstance(stats);
    }

    /**
     * Reads the flag set by startSizeCheck and cleared by resetInitState.
     */
    public static boolean isSizeCheckPending(BrivoViaClientApplication app){
        return app.sizeCheckPending;
    }

    /**
     * Despite its name, this only returns whether the raw pair's result has loginType 1, as
     * isLoginTypeOne does.
     */
    public static boolean handleAccountChange(BrivoViaClientApplication app, Pair2 message) {
        return app.isLoginTypeOne(message);
    }

    public static AccountManager2 setUserInfo(BrivoViaClientApplication application, AccountManager2 userInfo){
        application.userInfo = userInfo;
        return userInfo;
    }

    public static boolean isRecommendLoaded(BrivoViaClientApplication application) {
        return application.recommendLoaded;
    }

    public static boolean setRecommendLoaded(BrivoViaClientApplication application, boolean recommendLoaded) {
        application.recommendLoaded = recommendLoaded;
        return recommendLoaded;
    }

    public static DnsCache getDnsCache(BrivoViaClientApplication application) {
        return application.dnsCache;
    }

    public static AccountManager getAccountManager(BrivoViaClientApplication app) {
        return app.accountManager;
    }

    public static long getLastLaunchTime(BrivoViaClientApplication instance) {
        return instance.lastLaunchTime;
    }
}
