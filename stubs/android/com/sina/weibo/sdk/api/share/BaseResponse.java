// Stand-in for the Weibo SDK (not served by any registry): the reply to a share request.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
    public int errCode;
    public String errMsg;
}
