// Stand-in for the Weibo SDK (not served by any registry): single sign-on is a sign-in service and is not rebuilt.
package com.sina.weibo.sdk.auth.sso;

import android.content.Intent;

public class SsoHandler {
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
