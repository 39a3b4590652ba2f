/*
 * Date callback that writes the chosen date into the activity's birthday text view, joined by
 * hyphens in year, month, day order.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class DatePickListener
    implements DatePickDialog.DateSetListener
{

    final UserInfoEditActivity activity;

    public DatePickListener(UserInfoEditActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onDateSet(int year, int month, int day)
    {
        // The numbers are appended without padding, so year 1990, month 3, day 7 gives "1990-3-7".
        UserInfoEditActivity.getBirthdayText(activity).setText((new StringBuilder()).append(year).append("-").append(month).append("-").append(day).toString());
    }
}
