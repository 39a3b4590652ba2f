/*
 * Loads client parameters from two sources. load() replays the saved JSON list on a worker thread,
 * and checkForUpdates() asks the server for the config list, sending the last check time. Both
 * paths end in applyParams, which keeps only the keys whose value has changed. Unless
 * FlexParamUpdater.applyChanges returns true, it stores those keys in FlexParams, broadcasts them
 * and saves the full list.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClientParamLoader implements RequestManager.RequestListener, ParamLoader {
    private Context context;
	/**
	 * 偏好中没有保存上次检查时间时使用的默认值（2013-01-01）
	 */
	private long lastCheckTime;

    public ClientParamLoader(Context context) {
        this.context = context;
        // Calendar months start at zero. Seconds and milliseconds are not set, so they keep the
        // values of the current clock.
        Calendar calendar = Calendar.getInstance();
        calendar.set(2013, 0, 1, 0, 0);
        lastCheckTime = calendar.getTimeInMillis();
    }

    @Override
    public void load() {
        // load cached params
        TaskExecutor.execute(new CachedParamsLoadTask(this));
    }

    @Override
    public void checkForUpdates() {
        requestParams();
    }

    private void requestParams() {
        // The server gets the saved check time as a decimal string, or the default when no check
        // has been saved yet.
        String cTime = String.valueOf(BrivoViaClientApplication.getAppInstance().getPreferences().getLong("pref_check_client_param_last_time", lastCheckTime));

        String imei = AppInfoUtil.getDeviceId(context);
        // A device id of null is sent as an empty string.
        if (imei == null) {
            imei = "";
        }
        Request request = ApiRequestFactory.createConfigListRequest(cTime, imei);

        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this);
    }

    /**
     * Used for both success and error results. A missing bundle, missing "responseData" or missing
     * "list" leaves the parameters and the check time unchanged; any exception is only logged.
     */
    private void handleResponse(Bundle bundle) {
        if (bundle != null) {
            try {
                JSONObject response = new JSONObject(bundle.getString("responseData"));
                if (response != null) {
                    JSONArray listObj = null;
                    if (response.has("list")) {
                        listObj = response.getJSONArray("list");
                    }
                    Logger.debug("%s# listObj: %s", "Flex#", listObj);

                    if (listObj != null) {
                        this.applyParams(listObj);

                        // The check time is saved only after a "list" array has been handed to
                        // applyParams, even if that list held no changes.
                        SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance().getPreferences().edit();
                        editor.putLong("pref_check_client_param_last_time", System.currentTimeMillis());
                        editor.commit();
                    }
                }
            } catch (Exception e) {
                Logger.error("Flex#responseLoadClientParam jsonException# exception:" + e);
            }
        }
    }

    /**
     * Example: FlexParams holds a="1" and the list is [{key:a,value:"1"},{key:b,value:"x"}]. Then
     * changes becomes {b:"x"}. An entry that lacks "key" or "value" is logged and skipped, and the
     * other entries are still processed.
     */
    void applyParams(JSONArray params) {
        if (params != null) {
            int count = params.length();
            JSONObject changes = new JSONObject();

            // collect the values that differ from the current params
            for (int i = 0; i < count; i++) {
                try {
                    JSONObject param = params.getJSONObject(i);
                    String key = param.getString("key");
                    String value = param.getString("value");

                    // The values are compared ignoring case, so "TRUE" against a stored "true"
                    // does not count as a change.
                    if (key != null && value != null && !value.equalsIgnoreCase(FlexParams.getParam(key))) {
                        changes.put(key, value);
                        Logger.debug("Flex#value changes! notify value change to user# value:" + value);
                    }
                } catch (JSONException e) {
                    Logger.error("Flex#Json format is wrong# exception:" + e);
                }
            }
            if (changes.length() > 0) {
                FlexParamUpdater notifier = new FlexParamUpdater(this, params, changes);

                // If applyChanges returns true, this method neither updates FlexParams, nor
                // notifies, nor saves. Otherwise it does all three, and it saves the whole
                // incoming list, not just the changed keys.
                if (!notifier.applyChanges()) {
                    FlexParams.updateParams(changes);

                    this.notifyChange(changes.toString());
                    // hold orign flex params at sharedperference
                    SharedPreferences.Editor editor = BrivoViaClientApplication.getAppInstance().getPreferences().edit();
                    editor.putString("pref_flex_client_param", params.toString());
                    editor.commit();
                }
            }

        }
    }


    @Override
    public void notifyChange(String changes) {
        // Posts the changes as a JSON object string on the in-process event bus. It then sends the
        // same string to the background process, keyed by the message type's ordinal.
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.FLEX_PARAM_CHANGES, changes);
        // forward the change to the background process
        BackProcMessenger.sendString(Message3.MessageType.FLEX_PARAM_CHANGES.ordinal(), changes);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Only request type 3401 is handled. The error callback hands its bundle to the same
        // handler.
        switch (request.getRequestType()) {
            case 3401:
                handleResponse(resultData);
                break;

            default:
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 3401:
                handleResponse(resultData);
                break;
            default:
                break;
        }
    }
}
