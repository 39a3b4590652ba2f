/*
 * Menu action holding one activity and one picked item; perform hands the item's title to
 * UserInfoEditActivity.onItemPicked for that activity.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class BirthdayPickListener
    implements CommonContextDialog.MenuItemAction
{

    final UserInfoEditActivity activity;
    final TitledImage item;

    @Override
    public void perform()
    {
        UserInfoEditActivity.onItemPicked(activity, item.title);
    }

    public BirthdayPickListener(UserInfoEditActivity activity, TitledImage item)
    {
        this.activity = activity;
        this.item = item;
    }
}
