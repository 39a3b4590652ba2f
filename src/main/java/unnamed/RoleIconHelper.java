/*
 * Sets an ImageView's drawable from a role number. Roles 2 through 6 each get their own icon, and
 * any other value, including 0 or a negative, gets the default one.
 */
package unnamed;

import android.widget.ImageView;

public class RoleIconHelper {
	public static void setRoleIcon(ImageView iconView, int role) {
		int resId;
		switch (role) {
		case 2:
			resId = R.drawable.role_icon_helper_icon_2;
			break;
		case 3:
			resId = R.drawable.role_icon_helper_icon_3;
			break;
		case 4:
			resId = R.drawable.role_icon_helper_icon_4;
			break;
		case 5:
			resId = R.drawable.role_icon_helper_icon_5;
			break;
		case 6:
		    resId = R.drawable.role_icon_helper_icon_6;
		    break;
		default:
			resId = R.drawable.role_icon_helper_icon;
			break;
		}
		iconView.setImageResource(resId);
	}
}
