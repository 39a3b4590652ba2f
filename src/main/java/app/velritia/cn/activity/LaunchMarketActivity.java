/*
 * Resolves a view intent into an in-app destination. The URI host picks the mode: "details" uses
 * the "id" query value as a package name, and "search" uses "q". Any other host, a missing "q" or
 * one starting with "pub:" goes straight to page 1008 with a URL built from the URI, and the
 * activity finishes. Otherwise a loading panel shows while a request runs. The RequestListener
 * callbacks wrap each outcome in a LaunchRequest and post it to the handler. handleResult then
 * branches on the match count to a retry panel, the fallback page, the search page, a detail page
 * or an update check, and writes a stats record for most outcomes.
 */
package app.velritia.cn.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiRequestFactory;
import unnamed.ItemInfo2;
import unnamed.JsonUtils;
import unnamed.JsonUtils2;
import unnamed.LaunchMarketHandler;
import unnamed.Logger;
import unnamed.NetworkState;
import unnamed.NetworkUtils2;
import unnamed.PackageUtils;
import unnamed.PageNavigator;
import unnamed.StatManager;

public class LaunchMarketActivity extends Activity implements View.OnClickListener,
        RequestManager.RequestListener {
    /**
     * Application instance whose request manager runs every network call in this activity.
     */
    private BrivoViaClientApplication app;

    // 状态显示
    private View statusPanel;
    private Button retryButton;
    private View loadingView;
    private ImageView statusIcon;
    private TextView statusText;

    // 记录Activity启动时的Intent
    private Uri dataUri;
    /**
     * host and queryValue come from the latest intent and are reused by showLoading, so a retry
     * repeats the same request.
     */
    private String host;
    private String queryValue;

    /**
     * pkgName and searchKeyword record the query of the request in flight and are copied into the
     * LaunchRequest built from its result.
     */
    private String pkgName;
    private String searchKeyword;

    /**
     * Set by checkUpdate and read by handleUpdateInfo when the update result arrives.
     */
    private LaunchRequest pendingUpdate;

    /**
     * Receives the LaunchRequest messages posted by sendDetailsMessage and sendSearchMessage and
     * the empty message from openDetail.
     */
    private Handler handler = new LaunchMarketHandler(this);

    /**
     * Static wrappers that run showStatus and handleResult on the given activity.
     */
    public static void refreshStatus(LaunchMarketActivity activity) {
        activity.showStatus();
    }

    public static void handleRequest(LaunchMarketActivity activity,
            LaunchRequest request) {
        activity.handleResult(request);
    }

    /**
     * 标识一个Market请求
     * 
     */
    public class LaunchRequest {
        String type;
        /**
         * gameId and count start at -1, meaning no result: handleResult treats count -1 as a
         * failure, and openDetail treats gameId -1 as no game to open.
         */
        int gameId = -1;
        int count = -1;

        String pkgName;
        String keyword;

        boolean updateAvailable;

        public LaunchRequest(String type) {
            super();
            this.type = type;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.market_launch);

        app = BrivoViaClientApplication.getAppInstance();
        statusPanel = findViewById(R.id.status_panel);
        retryButton = (Button) findViewById(R.id.retry_button);
        loadingView = findViewById(R.id.loading_panel);

        statusIcon = (ImageView) statusPanel
                .findViewById(R.id.reminder_icon);
        statusText = (TextView) statusPanel
                .findViewById(R.id.reminder_message);

        retryButton.setOnClickListener(this);

        Intent intent = getIntent();
        if (intent != null) {
            handleIntent(intent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Handles the new intent directly; getIntent is not updated.
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // Records the entry event for every intent, before the URI is checked.
        StatManager
        .getInstance()
        .record("btn_choose9game`yysddy``");

        dataUri = intent.getData();
        // An intent without data changes nothing and leaves the initial layout in place.
        if (dataUri != null) {
            host = dataUri.getHost();
            boolean valid = false;
            String statsType = null;
            if ("details".equals(host)) {
                valid = true;
                queryValue = dataUri
                        .getQueryParameter("id");

                showLoading();
            } else if ("search".equals(host)) {
                valid = true;
                queryValue = dataUri
                        .getQueryParameter("q");

                // A missing "q" or one prefixed "pub:" is rejected; the prefix case sets its own
                // stats code instead of the default.
                if (queryValue == null) {
                    valid = false;
                } else if (queryValue.startsWith("pub:")) {
                    valid = false;
                    statsType = "6";
                } else {
                    showLoading();
                }
            }

            // Rejected intents, including any host other than "details" or "search", open page
            // 1008 and finish; statsType falls back to "9" unless it was set above.
            if (!valid) {
                PageNavigator
                        .jumpToFragment(1008, JsonUtils.buildGooglePlayUrl(host, dataUri));
                finish();

                if (statsType == null) {
                    statsType = "9";
                }
                StatManager
                .getInstance()
                .record("choose9gameresult`yysddy`" + statsType +
                        "`");
            }
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        statusPanel.setVisibility(View.GONE);

        // Chooses the request by host. Because showLoading is also the retry path, it rereads the
        // saved host and queryValue.
        if ("details".equals(host)) {
            requestDetails(queryValue);
        } else if ("search".equals(host)) {
            requestSearch(queryValue);
        }
    }

    private void requestDetails(String pkgName) {
        this.pkgName = pkgName;
        // Results return through onRequestFinished or onRequestError on this listener.
        app.getRequestManager().execute(
                ApiRequestFactory
                        .createGameListByPkgNameRequest(pkgName,
                                1, 2),
                this);
    }

    private void sendDetailsMessage(Bundle result) {
        // The LaunchRequest type is the current host. With a result, a missing count or gameId
        // reads as 0, so an empty result leads to the fallback page. With no result, both stay -1
        // and handleResult shows the retry panel.
        LaunchRequest request = new LaunchRequest(
                host);
        request.pkgName = pkgName;
        if (result != null) {
            request.count = result.getInt("count", 0);
            request.gameId = result.getInt("gameId", 0);
        }
        Message msg = Message.obtain(handler, 1,
                request);
        handler.sendMessage(msg);
    }

    private void requestSearch(String query) {
        this.searchKeyword = query;
        app.getRequestManager().execute(
                ApiRequestFactory
                        .createSearchGameRequest(query),
                this);
    }

    private void sendSearchMessage(Bundle result) {
        LaunchRequest request = new LaunchRequest(
                host);
        request.keyword = searchKeyword;
        // Search results carry only a count, so gameId stays -1.
        if (result != null) {
            request.count = result.getInt("count");
        }
        Message msg = Message.obtain(handler, 1,
                request);
        handler.sendMessage(msg);
    }

    private void handleResult(LaunchRequest request) {
        String statsType = null;
        if (request == null) {
            showStatus();
        } else {
            // Examples: count -1 shows the status panel; 0 opens page 1008; 1 for a details
            // request checks for an update; 1 for a search, or 2 and more for either type, opens
            // the search page with the original query.
            switch (request.count) {
            case -1: // 查询失败, 例如网络异常, 数据异常等
                showStatus();
                break;
            case 0: // 无匹配Game
                PageNavigator
                .jumpToFragment(1008, JsonUtils.buildGooglePlayUrl(host, dataUri));
                if ("details".equals(request.type)) {
                    statsType = "5";
                } else if ("search"
                        .equals(request.type)) {
                    statsType = "8";
                }
                finish();
                break;
            case 1: // 匹配一个Game, 按照Detail处理
                // Only a details request stops here; a search with one match falls through to the
                // default branch.
                if ("details"
                        .equals(request.type)) {
                    checkUpdate(request);
                    break;
                }
                // 非Detail请求时按照Search处理
            default: // 匹配多个Game, 按照Search处理
                JSONObject data = new JSONObject();
                try {
                    // The query goes under "pkgName" or "keyword" by request type; a JSONException
                    // is logged and the search page still opens with whatever was added.
                    if ("details"
                            .equals(request.type)) {
                        data.put("pkgName", queryValue);
                        statsType = "4";
                    } else if ("search"
                            .equals(request.type)) {
                        data.put("keyword", queryValue);
                        statsType = "7";
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }
                PageNavigator.jumpToPage("search",
                        data);
                finish();
                break;
            }
            // A code is recorded only where a branch set one, so the failure branch records
            // nothing.
            if (statsType != null) {
                StatManager
                .getInstance()
                .record("choose9gameresult`yysddy`" + statsType +
                        "`");
            }
        }
    }

    private void checkUpdate(LaunchRequest request) {
        pendingUpdate = request;

        // Only an installed package gets an update check; otherwise the detail page opens at once
        // and code "1" is recorded.
        if (PackageUtils.isPackageInstalled(this,
                pendingUpdate.pkgName)) {
            try {
                PackageManager pm = getPackageManager();
                ApplicationInfo info = pm
                        .getApplicationInfo(request.pkgName,
                                0);
                PackageInfo packageInfo = pm.getPackageInfo(
                        request.pkgName, 0);
                // Build ItemInfo
                ItemInfo2 match = new ItemInfo2();
                // The ItemInfo2 slots carry the package name, the installed versionCode in status,
                // the gameId in level and the channel read from the installed APK in url.
                match.setName(request.pkgName);
                match.setStatus(packageInfo.versionCode);
                match.setLevel(request.gameId);
                String channel = JsonUtils.readChannelFromApk(new File(
                        info.sourceDir));
                match.setUrl(channel);

                ArrayList<ItemInfo2> items = new ArrayList<ItemInfo2>(
                        1);
                items.add(match);

                // 查询可更新的应用
                if (items != null && items.size() > 0) {
                    // Each item becomes an object with pkgName, versionCode, gameId and ch; the
                    // resulting one-element array is passed as a string to
                    // createUpdatableAppsRequest.
                    JSONArray jsonApps = new JSONArray();
                    for (ItemInfo2 item : items) {
                        String pkgName = item.getName();
                        int versionCode = item.getStatus();
                        int gameId = item.getLevel();
                        String metaChannel = item.getUrl();

                        JSONObject appObject = new JSONObject();
                        appObject.put("pkgName", pkgName);
                        appObject.put("versionCode",
                                versionCode);
                        appObject.put("gameId", gameId);
                        appObject.put("ch", metaChannel);
                        jsonApps.put(appObject);
                    }
                    Request requestApp = ApiRequestFactory
                            .createUpdatableAppsRequest(jsonApps
                                    .toString());
                    app.getRequestManager().execute(
                            requestApp, this);
                }
            } catch (Exception e) {
                // Any failure while reading package data or building the request is only logged.
                Logger.warn(e);
            }
        } else {
            openDetail(request);
            StatManager
            .getInstance()
            .record("choose9gameresult`yysddy`" + "1" +
                    "`");
        }
    }

    private void handleUpdateInfo(Bundle result) {
        String statsType = null;
        if (result != null) {
            try {
                // The result's "gameUpdateInfos" string is parsed as an object, and an update
                // exists when it has a key equal to the package name.
                JSONObject jsonObject = new JSONObject(
                        result.getString("gameUpdateInfos"));
                pendingUpdate.updateAvailable = (jsonObject != null && jsonObject
                        .has(pendingUpdate.pkgName));
                if (pendingUpdate.updateAvailable) {
                    openDownloadUpgrade();
                    statsType = "2";
                } else {
                    openDetail(pendingUpdate);
                    statsType = "3";
                }
            } catch (Exception e) {
                // A parse failure, like a missing result, opens the detail page without recording
                // a code.
                Logger.warn(e);
                openDetail(pendingUpdate);
            }
        } else {
            openDetail(pendingUpdate);
        }
        if (statsType != null) {
            StatManager
            .getInstance()
            .record("choose9gameresult`yysddy`" + statsType +
                    "`");
        }
    }

    private void openDetail(LaunchRequest request) {
        // A gameId of -1 sends empty message 2 to the handler and keeps the activity open. Any
        // other id opens the detail page, and the activity finishes even if building the params
        // failed.
        if (request.gameId == -1) {
            handler.sendEmptyMessage(2);
        } else { // Open Detail
            try {
                JSONObject params = new JSONObject();
                params.put("gameId", request.gameId);
                PageNavigator.jumpToPage(
                        "game_detail", params);

                StatManager
                .getInstance()
                .record("detail_game`yysddy`" + request.gameId +
                "`");
            } catch (JSONException e) {
                Logger.warn(e);
            }
            finish();
        }
    }

    private void openDownloadUpgrade() {
        JSONObject params = new JSONObject();
        // Opens the download-upgrade page at tab index 2 and finishes.
        JsonUtils2.put(params,
                "tabIndex", Integer.valueOf(2));
        PageNavigator.jumpToPage("download_upgrade",
                params);
        finish();
    }

    private void showStatus() {
        NetworkState networkState = NetworkUtils2
                .getNetworkState();
        // An unavailable network picks the offline icon and the check-network text; any other
        // state picks the retry text. Hiding the loading view makes the retry button reachable.
        int imageRes = networkState == NetworkState.UNAVAILABLE ? R.drawable.market_status_offline
                : R.drawable.market_status_ok;
        int textRes = networkState == NetworkState.UNAVAILABLE ? R.string.network_unavailable_check
                : R.string.request_failed_retry;
        statusIcon.setBackgroundResource(imageRes);
        statusText.setText(textRes);

        loadingView.setVisibility(View.GONE);
        statusPanel.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.retry_button:
            // Retry repeats the request for the host and query saved from the last intent.
            showLoading();
            break;
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // Routes results by request type: 1201 to the update handler, 3201 to the details path and
        // 3301 to the search path; other types are ignored.
        switch (request.getRequestType()) {
        case 1201:
            handleUpdateInfo(resultData);
            break;
        case 3201:
            sendDetailsMessage(resultData);
            break;
        case 3301:
            sendSearchMessage(resultData);
            break;
        default:
            break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData,
            int statusCode, int errorType, String message) {
        // Errors use the same routing with a null result, which each handler treats as failure:
        // the retry panel for details and search, and the detail page for the update check.
        switch (request.getRequestType()) {
        case 1201:
            handleUpdateInfo(null);
            break;
        case 3201:
            sendDetailsMessage(null);
            break;
        case 3301:
            sendSearchMessage(null);
            break;
        default:
            break;
        }
    }
}
