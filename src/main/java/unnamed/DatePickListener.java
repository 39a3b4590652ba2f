package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class DatePickListener
    implements DatePickDialog.DateSetListener
{

    final UserInfoEditActivity activity;

    public DatePickListener(UserInfoEditActivity userinfoeditactivity)
    {
        activity = userinfoeditactivity;
    }

    @Override
    public void onDateSet(int i, int j, int k)
    {
        // The values are joined with hyphens and no zero padding: 1990, 3, 7 gives "1990-3-7".
        UserInfoEditActivity.getBirthdayText(activity).setText((new StringBuilder()).append(i).append("-").append(j).append("-").append(k).toString());
    }
}
