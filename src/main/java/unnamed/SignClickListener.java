/*
 * Click handler for the sign field that only logs the "btn_sign" statistic; it opens nothing and
 * changes no view.
 */
package unnamed;

import android.view.View;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class SignClickListener
    implements android.view.View.OnClickListener
{

    final UserInfoEditActivity activity;

    public SignClickListener(UserInfoEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view)
    {
        StatManager.getInstance().addStatWithAllValues("btn_sign", "bjzl_jbzl", "", "");
    }
}
