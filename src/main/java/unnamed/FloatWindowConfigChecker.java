/*
 * Asks the server whether the installed games call for the float window notice, and if so records
 * that in preferences and announces it. checkFloatConfig sends the request only when
 * JsonUtils.shouldCheckGames allows it and registers this object as the listener, so the reply
 * arrives in onRequestFinished. Errors are only logged.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.floatwindow.GameInfo;

import java.util.ArrayList;

public class FloatWindowConfigChecker implements RequestManager.RequestListener {

    public void checkFloatConfig(Context context, ArrayList<GameInfo> installedGamesList) {
        Logger.debug("CheckGamesFloatConfigRequest# start to execute");
        if (JsonUtils.shouldCheckGames(context)) {
            Logger.debug("CheckGamesFloatConfigRequest# need to check game");
            RequestManager requestManager = BrivoViaClientApplication.getAppInstance().getRequestManager();
            // The request is built from installedGamesList, so the server check covers exactly the
            // games passed in.
            Request request = ApiRequestFactory.createFloatWindowGameInfoRequest(installedGamesList);
            requestManager.execute(request, this);
        } else {
            Logger.debug("CheckGamesFloatConfigRequest# not need to check game");
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        switch (request.getRequestType()) {
            // Only request type 10021 is handled; replies of other types are ignored.
            case 10021:
                // Any exception while writing the preference or sending the message is caught and
                // logged, so it does not escape the listener.
                try {
                    BrivoViaClientApplication appInstance = BrivoViaClientApplication.getAppInstance();
                    if (resultData != null && resultData.getBoolean("check_result", false)) {
                        // commit writes synchronously, so the stored value 2 is in place before
                        // the notice message is sent; the message carries the same value as its
                        // argument.
                        appInstance.getPreferences()
                                .edit()
                                .putInt("prefs_key_is_notice_open_float_window", 2)
                                .commit();
                        BrivoViaClientApplication.getAppInstance().getEventBus()
                                .sendMessageWithArg(Message3.MessageType.SHOW_FLOAT_WINDOW_NOTICE, null, 2);
                        Logger.debug("CheckGamesFloatConfigRequest# onRequestFinished send SHOW_FLOAT_WINDOW_NOTICE message");
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        // A failure leaves preferences untouched and sends no message.
        Logger.debug("CheckGamesFloatConfigRequest# onRequestError statusCode:" + statusCode);
    }
}
