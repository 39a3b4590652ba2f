/*
 * Menu action that, when performed, passes the captured activity and the title of its captured
 * TitledImage to UserInfoEditActivity.onItemPicked.
 */
package unnamed;

import app.velritia.cn.biz.homepage.pages.UserInfoEditActivity;

public class AddressPickListener
    implements CommonContextDialog.MenuItemAction
{

    final UserInfoEditActivity activity;
    final TitledImage item;

    @Override
    public void perform()
    {
        UserInfoEditActivity.onItemPicked(activity, item.title);
    }

    public AddressPickListener(UserInfoEditActivity activity, TitledImage item)
    {
        this.activity = activity;
        this.item = item;
    }
}
