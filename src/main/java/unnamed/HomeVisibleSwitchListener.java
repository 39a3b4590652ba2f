package unnamed;

import android.widget.CompoundButton;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class HomeVisibleSwitchListener
    implements android.widget.CompoundButton.OnCheckedChangeListener
{

    final UserInfoEditActivity activity;

    public HomeVisibleSwitchListener(UserInfoEditActivity userinfoeditactivity)
    {
        activity = userinfoeditactivity;
    }

    /**
     * Only logs the new state as "y" or "n"; the switch value is not saved here.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag)
    {
        StatManager statmanager = StatManager.getInstance();
        String s;
        if(flag)
        {
            s = "y";
        } else
        {
            s = "n";
        }
        statmanager.addStatWithAllValues("btn_homevisible", "bjzl_zykj", s, "");
    }
}
