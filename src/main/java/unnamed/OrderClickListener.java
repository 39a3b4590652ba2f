/*
 * When the order control is clicked, asks the fragment to show its order options, then reports a
 * stat with fixed action, a1 and a2 values through StatHelper.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.stat.StatInfo;

class OrderClickListener implements View.OnClickListener {
    final ForumThreadFragment activity;

    OrderClickListener(ForumThreadFragment activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.showOrderOptions();
        StatInfo statInfo = new StatInfo();
        statInfo.action = "btn_order";
        statInfo.a1 = "tzxqy_ztbt";
        statInfo.a2 = "po";
        StatHelper.reportStat(statInfo);
    }
}
