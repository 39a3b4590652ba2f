package unnamed;

import android.widget.ImageView;

public class RoleIconHelper {
	/**
	 * Roles 2 to 6 each have their own icon. Any other value, including 0 and 1, gets the default
	 * one.
	 */
	public static void setRoleIcon(ImageView iconView, int role) {
		int resId;
		switch (role) {
		case 2:
			resId = 2130837869;
			break;
		case 3:
			resId = 2130837870;
			break;
		case 4:
			resId = 2130837871;
			break;
		case 5:
			resId = 2130837872;
			break;
		case 6:
		    resId = 2130837873;
		    break;
		default:
			resId = 2130837868;
			break;
		}
		iconView.setImageResource(resId);
	}
}
