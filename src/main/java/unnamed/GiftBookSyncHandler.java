/*
 * Answers a web page's request for booked gifts. start sends the list request for the syncType in
 * params, and both the success and error callbacks go through handleResponse. Fresh gifts from the
 * "giftDetail" JSON are parsed, sorted newest first and saved. Unless syncType is 1, they are then
 * merged with the stored gifts and sent back as a JSON array through
 * BrivoViaClientJSBridge.callbackJS under the page's callbackId.
 */
package unnamed;

import android.content.SharedPreferences;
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

public class GiftBookSyncHandler implements RequestManager.RequestListener {

    private BrowserTab browserTab;
    private JSONObject params;
    public static String syncTypeKey = "syncType";
    /**
     * Set by start and read by the response handlers, so a second start before the first reply
     * arrives changes how the first reply is handled.
     */
    private int syncType;

    public GiftBookSyncHandler(BrowserTab tab) {
        this.browserTab = tab;
    }

    public void start(JSONObject params) {
        this.params = params;
        // Missing params or a missing key both give type 0.
        syncType = (params != null && params.has(syncTypeKey)) ? JsonUtils2.getInt(params, syncTypeKey, 0) : 0;
        BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
        appInstance.getRequestManager().execute(ApiRequestFactory.createBookedActivityListRequest(syncType), this);
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            case 5301:
                // Only a successful reply for type 1 sets this preference flag; the error path
                // leaves it unset.
                if (syncType == 1) {
                    BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
                    SharedPreferences preferences = appInstance.getPreferences();
                    preferences.edit().putBoolean(PrefsKeys.imeiSyncBookedListKey, true).commit();
                }
                handleResponse(resultData, 200);
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        switch (request.getRequestType()) {
            case 5301:
                // Errors take the same path. A resultData without "giftDetail" only means there
                // are no fresh gifts, so the stored gifts are still returned with success true.
                handleResponse(resultData, statusCode);
                break;
        }
    }


    private void handleResponse(Bundle resultData, int errorCode) {
        boolean success = true;
        String errorMsg = "";
        JSONArray resultJsonArray = null;
        // Used as a set of the fresh gift ids, with empty values, so stored copies of the same
        // gifts can be dropped during the merge.
        JSONObject removeGiftIdsJson = new JSONObject();
        try {
            List<BookGift> bookGifts = new ArrayList<>();

            if (resultData != null && ! TextUtils.isEmpty(resultData.getString("giftDetail"))) {
                JSONArray giftJsonArray = new JSONArray(resultData.getString("giftDetail"));
                for (int i = 0; i < giftJsonArray.length(); ++i) {
                    BookGift bookGift = GiftJsonParser.parseBookGift(giftJsonArray.getJSONObject(i));
                    // Entries the parser rejects as null are skipped and neither saved nor used in
                    // the merge.
                    if (bookGift != null) {
                        bookGifts.add(bookGift);
                        removeGiftIdsJson.put(bookGift.giftId + "", "");
                    }
                }

                // Sorting happens before the save. Stored gifts are appended after the fresh ones,
                // so the output lists the fresh gifts newest first and then the stored gifts in
                // DAO order.
                sortGifts(bookGifts);
                BookGiftManager.getInstance().saveGifts(bookGifts);
            }

                // for syncType 1 the gifts are only stored, JS gets no callback
                if( syncType == 1){
                    return;
                }

                //merge the new gifts and existing gifts
                BookGiftDao bookGiftDao = ServiceLocator.get(BookGiftDao.class);
                List<BookGift> existGifts = bookGiftDao.getAllGifts();
                // After a removal the index steps back so the element shifted into slot i is
                // checked too. For example, with fresh id 7 and stored ids [5,7,9], 7 is removed
                // at i=1, i drops to 0 and then rises to 1, where 9 is checked.
                for (int i = 0; i < existGifts.size(); ++i) {
                    if (removeGiftIdsJson.has(existGifts.get(i).giftId + "")) {
                        existGifts.remove(i);
                        i--;
                    }
                }

                bookGifts.addAll(existGifts);


                List<InstalledGameInfo> installedGames = BrivoViaClientApplication.getAppInstance().getInstalledPackageCache().getInstalledGames();
                // If two installed entries share a gameId, the later one's package name wins.
                Map<Integer, String> installedInfoMaps = new HashMap<>();
                for (InstalledGameInfo games : installedGames) {
                    installedInfoMaps.put(games.gameId, games.packageName);
                }

                resultJsonArray = new JSONArray();
                for (BookGift item : bookGifts) {
                    // Gifts with gameId -1 are left out of the array sent to the page.
                    if (-1 == item.gameId) {
                        continue;
                    }

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("gameId", item.gameId);
                    jsonObject.put("giftId", String.valueOf(item.giftId));

                    String pkgName = installedInfoMaps.get(item.gameId);
                    if (!TextUtils.isEmpty(pkgName)) {
                        jsonObject.put("packageName", pkgName);
                    } else {
                        jsonObject.put("packageName", item.packageName);
                    }
                    jsonObject.put("title", item.title);
                    jsonObject.put("summary", item.summary);
                    jsonObject.put("expired", item.expired);
                    jsonObject.put("iconUrl", item.iconUrl);
                    jsonObject.put("ucId", item.ucId);
                    jsonObject.put("timestamp", item.timestamp);
                    jsonObject.put("status", item.state);
                    resultJsonArray.put(jsonObject);
                }
        } catch (Exception e) {
            // Any failure, including bad JSON, reports success false. The array built up to that
            // point is still sent, or null if the failure came before it was created.
            success = false;
            errorMsg = e.getMessage();
            Logger.error(e);
        }

        // There is no callback without both a tab and params. A missing callbackId throws, is
        // logged, and no callback is sent.
        if (browserTab != null && params != null) {
            try {
                String callbackId = params.getString("callbackId");

                Logger.debug("%s SyncGiftBookRequest callbackJS: %s", "Gift#", resultJsonArray);

                BrivoViaClientJSBridge.callbackJS(browserTab, callbackId, success, errorMsg, resultJsonArray);
            } catch (JSONException e) {
                Logger.error(e);
            }
        }
    }

    private void sortGifts(List<BookGift> bookGifts) {
        if (bookGifts != null && bookGifts.size() > 0) {
            Collections.sort(bookGifts, new GiftBookComparator(this));
        }
    }
}
