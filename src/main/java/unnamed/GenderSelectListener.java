/*
 * Confirm-dialog callback carrying one gender string. The negative button logs the
 * "selectsexcomplete" stat and shows the string in the activity's gender text view, and the
 * positive button does nothing.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class GenderSelectListener
    implements ConfirmDialog2.ConfirmCallback
{

    final UserInfoEditActivity activity;
    final String value;

    public GenderSelectListener(UserInfoEditActivity activity, String value)
    {
        this.activity = activity;
        this.value = value;
    }

    @Override
    public void onNegative(boolean isCheckBoxChecked)
    {
        StatManager.getInstance().addStatWithAllValues("selectsexcomplete", "bjzl_jbzl", "", "");
        UserInfoEditActivity.getGenderText(activity).setText(value);
    }

    @Override
    public void onPositive(boolean isCheckBoxChecked)
    {
    }
}
