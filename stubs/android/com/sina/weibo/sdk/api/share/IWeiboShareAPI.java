// Stand-in for the Weibo SDK (not served by any registry): hands a share reply in an intent to its handler.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public class IWeiboShareAPI {
    public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
        if (intent == null || response == null || !intent.hasExtra("_weibo_resp_errcode")) {
            return false;
        }
        BaseResponse reply = new BaseResponse();
        reply.errCode = intent.getIntExtra("_weibo_resp_errcode", -1);
        reply.errMsg = intent.getStringExtra("_weibo_resp_errstr");
        response.onResponse(reply);
        return true;
    }
}
