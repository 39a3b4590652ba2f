/*
 * Static slot for the current auth callback, plus an AuthReceiver created when the class loads.
 */
package unnamed;

import app.velritia.cn.biz.share.qq.wbSso.AuthReceiver;

public final class SsoCallbackHolder {
    public static AuthCallback2 listener;
    private static AuthReceiver authReceiver = new AuthReceiver();
}
