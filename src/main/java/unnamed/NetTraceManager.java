/*
 * Counts request failures while the device is connected, and from the threshold on sends a
 * NETTRACE message through BackProcMessenger. A trace, started from the confirmation dialog, runs
 * TraceRunnable on the task executor. TraceRunnable downloads detection results from traceUrl and
 * pings each host listed in pingHost through the shell. A successful request resets the counter.
 * The prompt dialog appears only when the last prompt time stored in preferences is judged
 * expired. Flexible-parameter updates can replace both the detection URL and the ping hosts.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcelable;
import android.text.TextUtils;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.module.ipc.BackProcMessenger;

import java.net.ProxySelector;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetTraceManager implements MessageListener {

    /**
     * Number of failures before a NETTRACE message goes out; every failure at or past this count
     * sends another message until the counter is reset.
     */
    private final int threshold = 5;

    private AtomicInteger failCount = new AtomicInteger(0);

    private volatile boolean enabled = true;

    /**
     * Pipe-separated list of hosts to ping; it can be replaced through the "pingHost" flex
     * parameter.
     */
    String pingHost = "www.portal.example|www.mirror.example";

    /**
     * Also selects the parser: the HTML scraper when it equals this default, and the JSON reader
     * for any other value.
     */
    String traceUrl = "http://tools.fastweb.com.cn/index.php/Index/client";

    private static NetTraceManager instance = null;

    private NetTraceManager() {
        BrivoViaClientApplication.getAppInstance().getEventBus()
                .register(Message3.MessageType.FLEX_PARAM_CHANGES, this);
    }

    public static synchronized NetTraceManager getInstance() {
        if (instance == null) {
            instance = new NetTraceManager();
        }

        return instance;
    }

    public void recordFailure() {
        // Failures while disconnected are not counted, so an offline device never triggers a
        // trace.
        if (NetworkUtils2.isConnected() && failCount != null && enabled) {
            failCount.incrementAndGet();
            if (failCount.get() >= threshold) {
                BackProcMessenger.sendParcelable(Message3.MessageType.NETTRACE.ordinal(), (Parcelable) null);
            }
        }
    }

    public void resetFailures() {
        if (failCount != null && enabled) {
            failCount.set(0);
        }
    }

    final boolean startTrace() {
        if (failCount != null && enabled) {
            // Runs on the task executor, so the caller returns before any download or ping starts.
            TaskExecutor.execute(new TraceRunnable(this));
            return true;
        }
        return false;
    }

    public void promptTrace(final Context context) {
        if (failCount == null || !enabled) {
            return;
        }
        final long lastUpdateTime = BrivoViaClientApplication.getAppInstance()
                .getPreferences().getLong(PrefsKeys.netTraceDialogLastUpdateTimeKey, 0);
        // The timestamp is written and the counter reset only when the dialog is actually shown.
        final boolean isExpired = JsonUtils2.isExpired(lastUpdateTime);
        if (isExpired) {
            final DialogManager dialogManager = new DialogManager();
            dialogManager.showFeedbackDialog(new TraceConfirmListener(this, context), context);
            final SharedPreferences.Editor preferencesEditor = BrivoViaClientApplication.getAppInstance()
                    .getPreferences().edit();
            preferencesEditor.putLong(PrefsKeys.netTraceDialogLastUpdateTimeKey,
                    System.currentTimeMillis()).commit();
            resetFailures();
        }
    }


    String pingHosts(String url) {
        if (!NetworkUtils2.isConnected()) {
            return null;
        }
        return (!TextUtils.isEmpty(url)) ? pingHostList(url.split("\\|")) : null;
    }

    private String pingHostList(final String[] pingHostList) {
        StringBuffer sb = new StringBuffer();
        if (pingHostList != null && pingHostList.length > 0) {
            try {
                for (String host : pingHostList) {
                    // only plain host names or addresses are passed to the shell
                    if (!host.matches("[A-Za-z0-9.\\-]+")) {
                        continue;
                    }
                    String command = "ping -c 5 " + host + "\necho BRIVOVIA_CMD_END\n";
                    String result = ShellExecutor.execute(command, false);
                    result = parsePingOutput(result, host);
                    // Each host's summary is joined with a backtick, and the trailing backtick is
                    // dropped below. An exception stops the loop but keeps the hosts already
                    // pinged.
                    sb.append(result).append("`");
                }
            } catch (final Exception e) {
                Logger.logException(e);
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }


    final String[] fetchDetectHosts(String url) {
        if (TextUtils.isEmpty(url) || !NetworkUtils2.isConnected()) {
            return null;
        }
        return downloadDetectHosts(url);
    }

    private String[] downloadDetectHosts(String url) {
        if (url != null && url.contains("http")) {
            // Each call, including the recursive ones from the parsers, uses its own client and
            // shuts its connection manager down in finally.
            DefaultHttpClient httpClient = new DefaultHttpClient();
            // Routes through the JVM's proxy setting (http.proxyHost), as HttpURLConnection does.
            httpClient.setRoutePlanner(new ProxySelectorRoutePlanner(
                    httpClient.getConnectionManager().getSchemeRegistry(), ProxySelector.getDefault()));
            try {
                HttpResponse response = httpClient.execute(new HttpGet(url));
                // Any status other than 200, or any exception, yields null, and TraceRunnable then
                // reports nothing.
                if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    return traceUrl.equals("http://tools.fastweb.com.cn/index.php/Index/client") ? parseHtmlDetect(
                            EntityUtils.toString(response.getEntity(), "UTF-8")) :
                            parseJsonDetect(EntityUtils.toString(response.getEntity(), "UTF-8"));
                }
            } catch (final Exception e) {
                Logger.logException(e);
            } finally {
                httpClient.getConnectionManager().shutdown();
            }
        }
        return null;
    }

    private String parsePingOutput(final String domain, final String originUrl) {
        final StringBuilder sb = JsonUtils2.newBuilder();

        // The first parameter holds the ping output. A run that lost every packet yields
        // "host||host not found".
        if (domain.contains("100% packet loss")) {
            sb.append(originUrl).append("||").append("host not found");
            return sb.toString();
        }
        final Pattern pattern = Pattern.compile("\\((.*?)\\)");
        // The first text in parentheses, which is the resolved address in ping's header line, is
        // placed after the host.
        final Matcher matcher = pattern.matcher(domain);
        if (matcher.find()) {
            sb.append(originUrl).append("|").append(matcher.group(1)).append("|");
        }

        // For a summary such as "5 received, 0% packet loss, time 4005ms\nrtt min/avg/max/mdev =
        // ...", splitting on a newline or ", time" gives the loss text, the duration and the rtt
        // line. The first and third are kept, giving " 0% packet loss,rtt min/avg/max/mdev = ...".
        final String[] details = domain.split("received,");
        if (details.length >= 2) {
            final String[] receivedInfo = details[1].split("\n|, time");
            if (receivedInfo.length >= 3) {
                sb.append(receivedInfo[0] + ",");
                sb.append(receivedInfo[2]);
            }
        }
        return sb.toString();
    }


    private String[] parseHtmlDetect(final String domain) {
        String[] hosts = null;
        // Without the marker text, the page is treated as a wrapper whose iframe source is
        // downloaded and parsed in turn.
        if (!domain.contains("您的IP")) {
            final Pattern pattern = Pattern.compile("iframe src=(.*?)width=");
            final Matcher matcher = pattern.matcher(domain);
            if (matcher.find()) {
                String url = matcher.group(1).replaceAll("\"", "").replaceAll(" ", "");
                hosts = downloadDetectHosts(url);
            }
        } else {
            final Pattern pattern = Pattern.compile("<td width=\"128\" >(.*?)</td>");
            final Matcher matcher = pattern.matcher(domain);

            int index = 1;
            // The first matching cell fills slot 0, and each later match overwrites slot 1 and
            // blanks slot 2. With a single match, slots 1 and 2 stay null.
            hosts = new String[3];
            while (matcher.find()) {
                if (index != 0) {
                    hosts[0] = matcher.group(1);
                    index = 0;
                } else {
                    hosts[1] = matcher.group(1);
                    hosts[2] = "";
                }
            }
        }

        return hosts;

    }

    private String[] parseJsonDetect(final String detectDomain) throws JSONException {
        JSONObject jsonObject = new JSONObject(detectDomain);
        String content = jsonObject.getString("content");
        String[] result = null;

        // Checks the raw text of "content". When it names both fields, it is read as an object;
        // otherwise it is treated as a URL to download next. Results are ordered ldns, localIp,
        // detectId.
        if (content.contains("ldns") && content.contains("localIp")) {
            result = new String[3];
            JSONObject contentJson = jsonObject.getJSONObject("content");
            result[0] = contentJson.getString("ldns");
            result[1] = contentJson.getString("localIp");
            result[2] = contentJson.getString("detectId");
        } else {
            result = downloadDetectHosts(content);
        }
        return result;
    }

    @Override
    public void onReceiveMessage(final Message3 message) {
        switch (message.type) {
            case FLEX_PARAM_CHANGES: {
                final String traceInfoStr = String.valueOf(message.payload);
                try {
                    // Parsed only to check that the payload is valid JSON; a malformed payload
                    // skips the update.
                    new JSONObject(traceInfoStr);
                    JSONObject traceJson = new JSONObject(FlexParams.getParam("native_trace"));
                    if (traceJson != null) {
                        Logger.logInfo(traceJson.toString());
                        if (traceJson.has("hostIndex")) {
                            final int index = traceJson.optInt("hostIndex");
                            // Index 2 picks the default URL and therefore the HTML parser; any
                            // other value picks the other URL and the JSON parser.
                            traceUrl = index == 2 ? "http://tools.fastweb.com.cn/index.php/Index/client" :
                                    "http://203.0.113.1/api/cdnDetect?method=createDetect";
                        }
                        if (traceJson.has("pingHost")) {
                            pingHost = traceJson.getString("pingHost");
                        }
                    }
                } catch (JSONException e) {
                    Logger.logException(e);
                }
                break;
            }
        }
    }
}
