package unnamed;

import android.os.Bundle;

/**
 * 打开用户主页（页面3000）
 */
public class UserNavigator {

    /**
     * @param ucid  用户ID
     * @param from  来源类型，主页按此区分入口
     * @param extra 额外参数，可为null
     */
    public static void openUserPage(String ucid, int from, Bundle extra) {
        Bundle bundle = extra != null ? new Bundle(extra) : new Bundle();
        bundle.putString("other_ucid", ucid);
        bundle.putInt("type", from);
        Navigator.navigate(3000, bundle);
    }
}
