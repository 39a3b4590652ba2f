/*
 * Answers a web page's request for received gifts. The success and error callbacks of the list
 * request both go to handleResponse. That method first checks the reply for the special code
 * 5000014 and returns code and msg for it. Otherwise it parses the "data" array newest first,
 * merges in the stored gifts without duplicates and sends one JSON array back through
 * BrivoViaClientJSBridge.callbackJS. Unlike the booked-gift handler, fresh gifts here are not
 * saved.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import app.velritia.cn.api.bridge.BrivoViaClientJSBridge;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.pojo.InstalledGameInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftGotSyncHandler implements RequestManager.RequestListener {

    private BrowserTab browserTab;
    private JSONObject params;

    public GiftGotSyncHandler(BrowserTab tab) {
        this.browserTab = tab;
    }

    public void start(JSONObject params) {
        this.params = params;
        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
        appInstance.getRequestManager().execute(ApiRequestFactory.createGotActivityListRequest(), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 5201:
                handleResponse(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 5201:
                handleResponse(resultData, statusCode);
                break;
        }
    }

    private void handleResponse(Bundle resultData, int errorCode) {
        boolean success = true;
        String errorMsg = "";
        String cbId = null;
        JSONObject errObj;
        try {
            // The callback id is resolved first so both reply paths can use it. If it is missing,
            // the error is logged and the callback still goes out with a null id.
            cbId = params != null ? params.getString("callbackId") : null;
        } catch (JSONException e) {
            Logger.warn(e);
        }

            if (resultData != null) {
                try {
                    errObj = new JSONObject();
                    // Bundle.getInt returns 0 when the key is absent, so a reply without "code"
                    // falls through to the list path.
                    final int code = resultData.getInt("code");
                    // This code answers the page with success true and a small code/msg object
                    // instead of the gift list, and ends the call.
                    if (5000014 == code) {
                        errObj.put("code", code);
                        errObj.put("msg", resultData.getString("msg"));
                        BrivoViaClientJSBridge.callbackJS(this.browserTab, cbId, true, "", errObj);
                        return;
                    }
                } catch (JSONException e) {
                    Logger.error(e);
                }

            }

        JSONArray resultJsonArray = null;
        JSONObject removeGiftIdsJson = new JSONObject();
        try {
            List<GiftInfo> giftInfos = new ArrayList<GiftInfo>();

            if (resultData != null && !TextUtils.isEmpty(resultData.getString("data"))) {
                JSONArray giftJsonArray = new JSONArray(resultData.getString("data"));
                for (int i = 0; i < giftJsonArray.length(); ++i) {
                    GiftInfo giftInfo = GiftJsonParser.parseGiftInfo(giftJsonArray.getJSONObject(i), true);
                    if (giftInfo != null) {
                        giftInfos.add(giftInfo);
                        removeGiftIdsJson.put(giftInfo.giftId + "", "");
                    }
                }

                sortGifts(giftInfos);
            }

            //merge the new gifts and existing gifts
            GiftDbDao giftDbDao = ServiceLocator.get(GiftDbDao.class);
            List<GiftInfo> existGifts = giftDbDao.getAllGifts();
            // Removing by index and stepping back keeps the shifted next element from being
            // skipped, so stored gifts also present in the fresh reply are dropped.
            for (int i = 0; i < existGifts.size(); ++i) {
                if (removeGiftIdsJson.has(existGifts.get(i).giftId + "")) {
                    existGifts.remove(i);
                    i--;
                }
            }
            giftInfos.addAll(existGifts);

            List<InstalledGameInfo> installedGames = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache().getInstalledGames();
            Map<Integer, String> installedInfoMaps = new HashMap<Integer, String>();
            for (InstalledGameInfo games : installedGames) {
                installedInfoMaps.put(games.gameId, games.packageName);
            }

            resultJsonArray = new JSONArray();
            for (GiftInfo item : giftInfos) {
                // Gifts with gameId -1 are left out of the result.
                if (-1 == item.gameId) {
                    continue;
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("gameId", item.gameId);
                jsonObject.put("giftId", String.valueOf(item.giftId));

                // The package name of an installed game takes priority over the one stored with
                // the gift.
                String pkgName = installedInfoMaps.get(item.gameId);
                if (!TextUtils.isEmpty(pkgName)) {
                    jsonObject.put("packageName", pkgName);
                } else {
                    jsonObject.put("packageName", item.packageName);
                }
                jsonObject.put("validTimeBegin", item.validTimeBegin);
                jsonObject.put("validTimeEnd", item.validTimeEnd);
                jsonObject.put("title", item.title);
                jsonObject.put("summary", item.summary);
                jsonObject.put("expired", item.isExpiredFlag);
                // The gift code string is parsed as a JSON object, and null becomes an empty
                // object. A string that cannot be parsed throws and fails the whole reply.
                jsonObject.put("giftCode", item.giftCode == null ? new JSONObject() : new JSONObject(item.giftCode));
                jsonObject.put("pickupType", item.pickupType);
                jsonObject.put("isTransfer", item.isTransfer);
                jsonObject.put("codePairs", item.codes);
                jsonObject.put("iconUrl", item.iconUrl);
                jsonObject.put("ucId", item.ucId);
                jsonObject.put("timestamp", item.timestamp);
                jsonObject.put("type", item.type);
                jsonObject.put("fromType", item.fromType);
                jsonObject.put("exchangeValid", item.exchangeValid);
                jsonObject.put("needSubmitParameter", item.needSubmitParameter);
                resultJsonArray.put(jsonObject);
            }
        } catch (Exception e) {
            success = false;
            errorMsg = e.getMessage();
            Logger.error(e);
        }

        // This callback is made whether or not the tab or params exist, and after a failure it
        // carries the partial or null array.
        BrivoViaClientJSBridge.callbackJS(this.browserTab, cbId, success, errorMsg, resultJsonArray);

        Logger.debug("%s SyncGiftGotRequest callbackJS: %s ", "Gift#", resultJsonArray);
    }

    private void sortGifts(List<GiftInfo> gifts) {
        if (gifts != null && gifts.size() > 0) {
            Collections.sort(gifts, new GiftGotComparator(this));
        }
    }
}
