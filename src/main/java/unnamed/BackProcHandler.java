/*
 * Carries out, in the background process, the integer-coded requests sent by the foreground
 * process, mostly download control routed to DownloadService, plus installs and a few notices.
 * Download requests reach the service in one of two ways: by starting it with an Intent, or by
 * calling its static instance. The bundle keys read here must match the ones the sender writes.
 * Parcelables arrive under parcelable_val, the key ForeMessenger.sendParcelable uses, and a
 * missing boolean or int key reads as false or 0.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.model.pojo.DownloadRecord;
import app.velritia.cn.system.service.DownloadService;

import org.json.JSONObject;

public class BackProcHandler implements MessageReceiver{

    private final String logTag = "Messenger";

    /**
     * The service this handler runs for; BackProcMessageHandler passes its BackProcMessenger,
     * which is used here to build Intents and start services.
     */
    private Context context;

    public BackProcHandler(Context context){
        this.context = context;
    }


    @Override
    public void receive(int messageType, Bundle data) {
        switch (messageType) {
            case 20001: { // start download
                DownloadRecord record = null;
                boolean addQueue = false; //是否加入到排队中
                if (data != null) {
                    record = data.getParcelable("parcelable_val");
                }
                if (data != null) {
                    // add_queue reads false when the bundle lacks it; without a record, the
                    // request only logs a warning.
                    addQueue = data.getBoolean("add_queue");
                }
                if (record != null) {
                    Logger.info("Ipc#" + logTag + " download start# gameId:" + record.gameId);
                    // startService hands the record to a running DownloadService or creates one,
                    // so this case works even when no instance exists yet.
                    Intent intent = new Intent(context, DownloadService.class);
                    intent.putExtra("downloadRecord", record);
                    intent.putExtra("addQueue", addQueue);
                    context.startService(intent);
                } else {
                    Logger.warn("Ipc#download record is null !");
                }
                break;
            }
            case 20002: { // pause download task
                // With no live instance, this case only starts the service, and the pause is not
                // carried out for this message.
                if (DownloadService.instance==null){
                    Logger.warn("Ipc#DownloadService not exists , start it!#");
                    context.startService(new Intent(context,DownloadService.class));
                }else{
                    if (data != null) {
                        int gameId = data.getInt("game_id");
                        String pkgName = data.getString("pkg_name");
                        boolean shouldCallback = data.getBoolean("should_callback_js");
                        boolean isDownloadError = data.getBoolean("download_error");
                        String jsonText = data.getString("json_object");
                        JSONObject jsonObject = null;
                        try {
                            // Parsing sits inside the try, so text that is not a JSON object skips
                            // pauseTask and is only logged; an exception from pauseTask itself is
                            // logged in the same way.
                            jsonObject = new JSONObject(jsonText);
                            DownloadService.instance.pauseTask(gameId, pkgName, shouldCallback,isDownloadError,jsonObject);
                        } catch (Exception e) {
                            Logger.error("Ipc#pause download task error# exception:" + e);
                        }
                    }
                }
                break;
            }
            case 20003: { // resume download task
                if (DownloadService.instance==null){
                    Logger.warn("Ipc#DownloadService not exists , start it!#");
                    context.startService(new Intent(context,DownloadService.class));
                }else{
                    if (data != null) {
                        int gameId = data.getInt("game_id");
                        String pkgName = data.getString("pkg_name");
                        String jsonText = data.getString("json_object");
                        JSONObject jsonObject = null;
                        try {
                            // As in the pause case, bad JSON or an exception from resumeTask is
                            // caught and logged.
                            jsonObject = new JSONObject(jsonText);
                            DownloadService.instance.resumeTask(gameId, pkgName, jsonObject);
                        } catch (Exception e) {
                            Logger.error("Ipc#resume download task error# exception:" + e);
                        }
                    }
                }
                break;
            }
            case 20004: { // cancel download task
                if (DownloadService.instance==null){
                    Logger.warn("Ipc#DownloadService not exists , start it!#");
                    context.startService(new Intent(context,DownloadService.class));
                }else{
                    DownloadRecord record = null;
                    if (data != null) {
                        record = data.getParcelable("parcelable_val");
                    }
                    // A missing record ends the cancel with no log.
                    if (record != null) {
                        Logger.info("Ipc#" + logTag + " cancel download# gameId:" + record.gameId);
                        DownloadService.instance.cancelTask(record);
                    }
                }

                break;
            }

            case 20005: { // pause all downloads
                if (DownloadService.instance==null){
                    Logger.warn("Ipc#DownloadService not exists , start it!#");
                    context.startService(new Intent(context,DownloadService.class));
                }else{
                    if (data != null) {
                        // Both flags read false when absent; a null bundle skips pauseAll.
                        boolean cancelNotify = data.getBoolean("cancel_notify");
                        boolean autoStop = data.getBoolean("auto_stop");
                        Logger.info("Ipc#" + logTag + ":pause all download#");
                        DownloadService.instance.pauseAll(cancelNotify,autoStop);
                    }
                }

                break;
            }
            case 20006: { // resume all downloads
                if (DownloadService.instance==null){
                    Logger.warn("Ipc#DownloadService not exists , start it!#");
                    context.startService(new Intent(context,DownloadService.class));
                }else{
                    Logger.info("Ipc#" + logTag + ":resume all download#");
                    // This case reads no bundle, so it runs even when data is null.
                    DownloadService.instance.resumeAll();
                }
                break;
            }
            case 20007: { // remove download record
                if (data != null) {
                    DownloadRecord record = data.getParcelable("parcelable_val");
                    // The record goes to installGame and is null when parcelable_val is absent.
                    BrivoViaClientApplication.getAppInstance().getGameInstallManager().installGame(record);
                }
                break;
            }
            case 30002: {
                // The bundle is ignored; only the context is passed on.
                ProcessStarter.getInstance().start(context);
                break;
            }
            case 50001: { // package resource extracted
            	if (data != null) {
            		String apkPath = data.getString("apkPath");
            		String apkName = data.getString("apkName");
            		BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
            		appInstance.getGameInstallManager().installApkFile(apkPath);
            		// The resource string is a format that takes apkName as its argument; the
            		// toast is shown after installApkFile returns.
            		String format = String.format(appInstance.getResources().getString(R.string.update_extract_apk_success),
            				apkName);
            		appInstance.showAnimationsToast(format, null, 0, 0);
            	}
            	break;
            }
            case 90001: // background dump complete
                // Shows a fixed string resource without reading the bundle.
                CoverageManager.showMessage(R.string.msg_dump_m_d_b_log_from_background_success);
                Logger.info("后台dump完成");
                break;
            default:
                break;
        }
    }


}
