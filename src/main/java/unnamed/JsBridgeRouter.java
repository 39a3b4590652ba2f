package unnamed;

import android.text.TextUtils;
import android.webkit.WebView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.browser.BrowserTab;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Static entry points from the page bridge. Each call builds a fresh handler, so concurrent calls
 * keep separate callbackIds and results.
 */
public class JsBridgeRouter {

    public static void dispatchDataApi(WebView webView, JSONObject params) {
        // The WebView must be a BrowserTab, or the cast throws ClassCastException.
        DataApiHandler dataApiHandler = new DataApiHandler((BrowserTab) webView);
        dataApiHandler.handleCall(params);
    }

    public static void dispatchRedGift(WebView webView, JSONObject params) {
        RedGiftHandler redGiftHandler = new RedGiftHandler((BrowserTab) webView);
        redGiftHandler.handleRedGift(params);
    }

    public static void dispatchRegisterGift(WebView webView, JSONObject params) {
        RegisterGiftHandler registerGiftHandler = new RegisterGiftHandler((BrowserTab) webView);
        registerGiftHandler.handleRegisterGift(params);
    }

    public static void dispatchSubscribeGift(WebView webView, JSONObject params) {
        SubscribeGiftHandler subscribeGiftHandler = new SubscribeGiftHandler((BrowserTab) webView);
        subscribeGiftHandler.handleSubscribe(params);
    }

    public static void dispatchGetGift(WebView webView, JSONObject params) {
        GetGiftHandler getGiftHandler = new GetGiftHandler((BrowserTab) webView);
        getGiftHandler.handleGetGift(params);
    }

    public static void dispatchGiftSubscribe(WebView webView, JSONObject params) {
        GiftSubscribeHandler giftSubscribeHandler = new GiftSubscribeHandler((BrowserTab) webView);
        giftSubscribeHandler.start(params);
    }

    public static void dispatchGiftGotSync(WebView webView, JSONObject params) {
        GiftGotSyncHandler giftGotSyncHandler = new GiftGotSyncHandler((BrowserTab) webView);
        giftGotSyncHandler.start(params);
    }

    public static void dispatchGiftBookSync(WebView webView, JSONObject params) {
        GiftBookSyncHandler giftBookSyncHandler = new GiftBookSyncHandler((BrowserTab) webView);
        giftBookSyncHandler.start(params);
    }

    public static void dispatchGiftBookSyncDirect(JSONObject params) {
        // Same handler as dispatchGiftBookSync, but with no tab passed.
        GiftBookSyncHandler giftBookSyncHandler = new GiftBookSyncHandler(null);
        giftBookSyncHandler.start(params);
    }

    public static void syncFollowWithFlags(boolean cancel, boolean silent, boolean batch) {
        // The flags map to FollowSyncer's cancel, silent and batch, in that order.
        FollowSyncer followSyncer = new FollowSyncer(cancel, silent, batch);
        followSyncer.startSync();
    }

    public static void dispatchFollowSync() {
        FollowSyncHandler followSyncHandler = new FollowSyncHandler();
        followSyncHandler.sync();
    }

    public static void syncIfFirstComplete(boolean syncAll, boolean incremental) {
        FollowSyncChecker followSyncChecker = new FollowSyncChecker(syncAll, incremental);
        followSyncChecker.syncIfFirstComplete();
    }

    public static void syncFollowIfForeground(boolean syncAll, boolean incremental) {
        FollowSyncChecker followSyncChecker = new FollowSyncChecker(syncAll, incremental);
        followSyncChecker.syncFollowIfForeground();
    }

    public static void requestUserInfo() {
        UserInfoRequester userInfoRequester = new UserInfoRequester();
        userInfoRequester.requestUserInfo();
    }

    public static void requestUserCenterInfo(boolean nt, String loop) {
        // When nt is true, a non-empty loop is required; otherwise no request is made.
        if (nt && TextUtils.isEmpty(loop)) {
            return;
        } else {
            UserCenterRefresher userCenterRefresher = new UserCenterRefresher();
            userCenterRefresher.requestUserCenterInfo(nt, loop);
        }
    }

    public static void syncGameInfos(ArrayList<GameInfo> gameInfos) {
        try {
            // Any exception from the float window check is logged and swallowed, so callers never
            // see it.
            FloatWindowConfigChecker floatWindowConfigChecker = new FloatWindowConfigChecker();
            floatWindowConfigChecker.checkFloatConfig(BrivoViaClientApplication.getAppInstance(), gameInfos);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

}
