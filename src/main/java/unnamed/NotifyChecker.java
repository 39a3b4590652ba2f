/*
 * Polls the server for notification commands through one shared instance. checkNotify may first
 * record a request statistic, then sends a check request. handleResponse takes a reply object,
 * resets the alarm interval when it changes, and dispatches any listed commands in order. The last
 * interval is kept in a static field, so repeated replies with the same value do not reschedule
 * the alarm.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.NotifyCommand;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotifyChecker implements RequestManager.RequestListener {

    private static final int NOTIFY_INTERVAL = 0;
    /**
     * Last interval given to the alarm scheduler. It starts at NOTIFY_INTERVAL, which is 0, and
     * only positive server values replace it.
     */
    private static int lastInterval = NOTIFY_INTERVAL;

    private static NotifyChecker instance;

    private NotifyChecker() {
    }

    public static synchronized NotifyChecker getInstance() {
        if (instance == null) {
            instance = new NotifyChecker();
        }
        return instance;
    }

    public void cancelCheck() {
        AlarmScheduler.getInstance().startNotifyAlarm();
    }

    /**
     * 向服务器发送检查信息
     */
    public void checkNotify(Context context) {
        Logger.info(">>>> Start CheckNotify");

        // Whether to record a statistic depends on JsonUtils2.shouldSend applied to the last saved
        // time, which is 0 when none has been stored yet.
        boolean shouldUpload = JsonUtils2.shouldSend(
                BrivoViaClientApplication.getAppInstance().getPreferences().getLong(
                        "notifications_push_last_time", 0));// 从Preferences获取上次的推送时间

        // The statistic is a backtick-separated line: the tag msg_request, the formatted current
        // time, the initial version name and the network type. The time saved here is what the
        // next shouldSend call is given.
        if (shouldUpload) {
            // 构造msg_request统计消息
            String statMsg = String.format("msg_request`%s`%s`%s", JsonUtils2
                    .formatDate(System.currentTimeMillis()),
                    BrivoViaClientApplication.getAppInstance().getInitVersionName(),
                    NetworkUtils2.getInstance().getNetworkType());
            Logger.info("add stat msg_request: %s", statMsg);
            // 记录本次推送时间到SharedPreferences
            BrivoViaClientApplication.getAppInstance().getPreferences()
                    .edit().putLong("notifications_push_last_time",
                    System.currentTimeMillis()).commit();
            // 加入到统计消息队列中
            StatManager.getInstance().incrementCount(statMsg);
        }

        String channel = AppInfoUtil.getAppChannel(context);
        // The check request is sent whether or not the statistic was recorded, and it carries the
        // app channel, the user's ucid and the network type.
        CacheRequestManager.getInstance(context).sendRequest(ApiRequestFactory.createNotifyCheckRequest(channel,
                BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid(),
                NetworkUtils2.getInstance().getNetworkType()), this);
    }

    /**
     * 执行指定命令
     *
     * @param cmds 命令列表
     */
    private void runCommands(ArrayList<NotifyCommand> cmds) {
        // Commands run in the order they appeared in the reply.
        for (int i = 0; i < cmds.size(); i++) {
            Logger.info("Command: %s", cmds.get(i).getCmd());
            NotifyCenter.getInstance().dispatch(cmds.get(i), true);
        }
    }

    /**
     * 处理返回到检查信息
     *
     * @param jsonObject JSONObject 数据对象
     */
    public void handleResponse(JSONObject jsonObject) {
        if (jsonObject != null) {
            Logger.info(jsonObject.toString());
            // json主要两个字段:next:下次检查的时间间隔;cmds:需要执行的命令列表
            JSONObject responseObj;
            try {
                responseObj = jsonObject;
                // 处理next
                if (responseObj.has("next")) {
                    int nextInterval = responseObj.getInt("next");
                    // Example: with lastInterval at 0, next=300 reschedules the alarm every 300; a
                    // second 300 does nothing, and 0 or a negative value is ignored.
                    if (nextInterval > NOTIFY_INTERVAL) {
                        // update notify interval
                        if (nextInterval != lastInterval) {
                            lastInterval = nextInterval;
                            AlarmScheduler.getInstance().
                                    startNotifyAlarmEvery(lastInterval);
                        }
                    }
                }
                // 处理需要执行的命令
                if (responseObj.has("cmds")) {
                    JSONArray cmdArray = responseObj.getJSONArray("cmds");
                    ArrayList<NotifyCommand> cmds = new ArrayList<NotifyCommand>();
                    // Each command needs cmd and execDelay. A missing field throws JSONException,
                    // which skips the whole batch, though any interval change above has already
                    // been applied.
                    for (int i = 0; i < cmdArray.length(); i++) {
                        JSONObject cmdObj = cmdArray.getJSONObject(i);
                        HashMap<String, Object> ext = null;
                        // The optional ext object is copied key by key into a map; without it the
                        // command gets null.
                        if (cmdObj.has("ext")) {
                            ext = new HashMap<String, Object>();
                            JSONObject item = cmdObj.getJSONObject("ext");
                            Iterator<String> keys = item.keys();
                            while (keys.hasNext()) {
                                String k = keys.next();
                                ext.put(k, item.get(k));
                            }
                        }
                        cmds.add(new NotifyCommand(cmdObj.getString("cmd"), cmdObj
                                .getInt("execDelay"), ext));
                    }
                    runCommands(cmds); // 运行命令
                }

            } catch (JSONException e) {
                Logger.info(e);
            }
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        request.getRequestType();
    }
}
