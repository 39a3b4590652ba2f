/*
 * Sends a check-post request for a forum once the device is online and the user is logged in, then
 * reports the parsed result to a callback chosen by post type. Callers set the forum, post type
 * and subtype with setRequestParams before calling send. send goes through runIfLoggedIn, which
 * runs the request at once, prompts a login and runs it after success, or only shows a toast when
 * offline. RequestManager then calls back onRequestFinished or onRequestError.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.forum.CheckPostResult;
import app.velritia.cn.biz.stat.StatInfo;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;
import app.velritia.cn.model.parcel.forum.Forum;

public class CheckPostRequester implements RequestManager.RequestListener {
    /**
     * May be null; every use in this class, and in AuthCallback, checks it first.
     */
    private CheckPostCallback callback;
    private Context context;
    private Forum forum;
    private BrivoViaClientApplication app;

    public interface CheckPostCallback {
        void onCancel();

        void onError();

        void onFirstResult(CheckPostResult checkPostResult);

        void onSecondResult(CheckPostResult checkPostResult);

        void onThirdResult(CheckPostResult checkPostResult);
    }

    private int postType;
    private int subType;
    private CheckPostResult result;

    public CheckPostRequester(CheckPostCallback callback, Context context) {
        this.context = context;
        this.app = BrivoViaClientApplication.getAppInstance();
        this.callback = callback;
    }

    public void setRequestParams(Forum forum, int postType, int subType) {
        this.forum = forum;
        this.postType = postType;
        this.subType = subType;
    }

    /**
     * With no network nothing is sent and the callback is not told; only a toast appears.
     */
    public void send() {
        runIfLoggedIn(new RetryTask(this), this.callback);
    }

    /**
     * Does nothing unless setRequestParams supplied a forum. Post types 2 and 3 keep their number
     * as the resource type, and any other value, including 1, sends 1.
     */
    final void sendRequest() {
        if (this.forum != null) {
            int resType = 1;
            switch (this.postType) {
                case 2:
                    resType = 2;
                    break;
                case 3:
                    resType = 3;
                    break;
                default:
                    break;
            }
            this.app.getRequestManager().execute(ApiRequestFactory.createCheckPostRequest(this.forum.fid, this.forum.gameId, resType, this.subType), this);
        }
    }

    /**
     * Static so any action can be gated on login. When the login result is not a success, only the
     * cancelable callback hears about it, and only if it is non-null.
     */
    public static void runIfLoggedIn(Runnable actionAfterLogin, CheckPostCallback cancelable) {
        if (NetworkUtils2.getNetworkState() == NetworkState.UNAVAILABLE) {
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.network_unavailable_short);
        } else if (AccountManager.getInstance().isLogined()) {
            actionAfterLogin.run();
        } else {
            // Builds the settings for the login prompt, then gives AuthCallback the action to run
            // once login succeeds.
            LoginInfo loginInfo = new LoginInfo(1);
            loginInfo.setCustomTitle(BrivoViaClientApplication.getAppInstance().getString(R.string.login_prompt_title));
            loginInfo.setTitle("floatview");
            StatInfo statInfo = new StatInfo();
            statInfo.a1 = "ltdltc";
            loginInfo.setStatInfo(statInfo);
            AccountManager.getInstance().pullLogin(new AuthCallback(loginInfo, actionAfterLogin, cancelable));
        }
    }

    @Override
    public void onRequestFinished(Request request, Bundle resultData) {
        // The bundle needs CheckPostResult's class loader set before getParcelable, or it cannot
        // unmarshal that type.
        resultData.setClassLoader(CheckPostResult.class.getClassLoader());
        this.result = (CheckPostResult) resultData.getParcelable("result");
        // Types 1, 2 and 3 go to the first, second and third result callback. Any other type
        // stores the result but calls nothing.
        switch (this.postType) {
            case 1:
                if (this.callback != null) {
                    this.callback.onFirstResult(this.result);
                    return;
                }
                return;
            case 2:
                if (this.callback != null) {
                    this.callback.onSecondResult(this.result);
                    return;
                }
                return;
            case 3:
                if (this.callback != null) {
                    this.callback.onThirdResult(this.result);
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void onRequestError(Request request, Bundle resultData, int statusCode, int errorType, String message) {
        if (this.callback != null) {
            this.callback.onError();
        }
    }
}
