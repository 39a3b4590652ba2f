/*
 * Switch listener that only records a statistic: each toggle logs "btn_homevisible" with "y" when
 * turned on and "n" when turned off, and it changes no view or setting.
 */
package unnamed;

import android.widget.CompoundButton;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class HomeVisibleSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final UserInfoEditActivity activity;

    public HomeVisibleSwitchListener(UserInfoEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        StatManager statManager = StatManager.getInstance();
        String state;
        if(isChecked)
        {
            state = "y";
        } else
        {
            state = "n";
        }
        statManager.addStatWithAllValues("btn_homevisible", "bjzl_zykj", state, "");
    }
}
