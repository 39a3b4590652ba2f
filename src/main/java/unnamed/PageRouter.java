package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.common.activity.IMSubActivity;

/**
 * 打开IM页面；多个页面按顺序叠放在同一个 IMSubActivity 中（"fragment_queue"），共用一份参数。
 */
public class PageRouter {

    public static void openPage(int pageId, Bundle args) {
        Navigator.navigate(pageId, args);
    }

    public static void openPages(int[] pageIds, Bundle args) {
        Context context = Navigator.getCurrentActivity();
        if (context == null) {
            context = BrivoViaClientApplication.getAppInstance();
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setClass(context, IMSubActivity.class);
        intent.putExtra("fragment_queue", pageIds);
        intent.putExtra("type", pageIds[pageIds.length - 1]);
        intent.putExtra("args", args != null ? args : new Bundle());
        if (context == BrivoViaClientApplication.getAppInstance()) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
