package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Network event statistics, each kind behind a switch the server turns on with the flex param
 * "native_switch_<name>" = "1". Reported events are sent on the next batch of priority 1,
 * recorded ones with priority 2; the trace store holds them until the upload succeeds.
 */
public class FeatureSwitch extends BatchSender implements RequestManager.RequestListener {

    private static FeatureSwitch instance;

    private FeatureSwitch() {
        super(BrivoViaClientApplication.getAppInstance());
    }

    public static synchronized FeatureSwitch getInstance() {
        if (instance == null) {
            instance = new FeatureSwitch();
        }
        return instance;
    }

    public boolean isEnabled(String name) {
        return "1".equals(FlexParams.getString("native_switch_" + name, "0"));
    }

    public void report(JSONObject event) {
        store(event, 1);
    }

    public void record(JSONObject event) {
        store(event, 2);
    }

    private void store(JSONObject event, int priority) {
        TraceStatClient.getInstance().insertTraceStat(new NetEventBuilder(0, event.toString().getBytes(), priority,
                System.currentTimeMillis(), 0, event.optString("url")));
    }

    @Override
    protected void flush() {
    }

    @Override
    protected void uploadBatch(int priority) {
        List<NetEventBuilder> stats = TraceStatClient.getInstance().getTraceStats();
        JSONArray data = new JSONArray();
        StringBuilder ids = new StringBuilder();
        for (NetEventBuilder stat : stats) {
            if (stat.flags == priority) {
                try {
                    data.put(new JSONObject(new String(stat.payload)));
                    ids.append(ids.length() == 0 ? "(" : ",").append(stat.id);
                } catch (Exception e) {
                    Logger.logException(e);
                }
            }
        }
        if (data.length() > 0) {
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                    ApiRequestFactory.createTraceInfoRequest(data.toString(), ids.append(")").toString()), this);
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        TraceStatClient.getInstance().deleteTraceStatsByIds(request.getString("trace_info_ids"));
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
    }
}
