/*
 * Login result handler used when guild info is wanted but the user is not logged in: on success it
 * continues with the guild lookup for the logged-in ucid, and on failure it fails every queued
 * guild-info callback.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

import org.json.JSONObject;

class FloatViewCallback extends LoginCallback3 {

    final GuildManager manager;

    FloatViewCallback(GuildManager manager, LoginInfo loginInfo) {
        super(loginInfo);
        this.manager = manager;
    }

    @Override
    public void dispatchResult(boolean isSuccess, String msg, JSONObject resp) {
        if (isSuccess) {
            // 登录成功,就去拿ucId
            // 请求帮会信息
            int ucid = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();

            manager.requester.fetchGuildInfoById(ucid, manager);
        } else {
            // 处理失败
            manager.failPendingCallbacks();
        }
    }
}
