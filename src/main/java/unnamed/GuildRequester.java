/*
 * Thin wrapper that builds guild requests with ApiRequestFactory and runs them on the app's
 * request manager, and the given listener receives the results.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.myguild.guildinfo.model.GuildInfo;

public class GuildRequester {

    /**
     * 通过用户的ucId获取帮会信息
     */
    public void fetchGuildInfoById(int ucId, RequestManager.RequestListener callback) {
        // Zero or negative ucIds send nothing, so the listener gets no callback.
        if (ucId > 0) {
            Request theRequest = ApiRequestFactory.createMyGuildInfoRequest(ucId);
            BrivoViaClientApplication.getAppInstance().getRequestManager()
                    .execute(theRequest, callback);
        }
    }

    /**
     * 提交帮会信息更新
     */
    public void fetchGuildInfo(GuildInfo info, RequestManager.RequestListener callback) {
        // Builds an update request from info and sends it with no checks on the input.
        Request theRequest = ApiRequestFactory.createUpdateGuildRequest(info);
        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(theRequest, callback);
    }


}
