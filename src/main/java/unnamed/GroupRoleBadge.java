/*
 * Chooses the role text and background for a group member's badge. applyRoleBadge requests the
 * message's group info from ImManager and leaves the drawing to GroupRoleLoadCallback, which uses
 * getRoleLabel and getRoleBackground once the group type is known. getRoleLabelWithIcon returns
 * the same label together with a matching Drawable.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.widget.TextView;

import cn.brivovia.im.biz.chat.pojo.ChatMessage;
import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

public class GroupRoleBadge {

    public static void applyRoleBadge(TextView tvBadge, ChatMessage message, GroupMemberInfo userInfo) {
        Context context = tvBadge.getContext();
        // The result arrives later through the callback, which first checks that the badge still
        // shows this message.
        ImManager.getInstance(context)
                .getGroupInfo(message.getTargetId(), new GroupRoleLoadCallback(message, tvBadge, context, userInfo));
    }

    /**
     * Role 1 maps to the leader background, roles 2 and 4 to the manager one, and any other value
     * to the common one.
     */
    static int getRoleBackground(GroupMemberInfo userInfo) {
        int roleBackgroundResId = R.drawable.bg_role_label_common;
        switch (userInfo.roleType) {
            case 1:
                roleBackgroundResId = R.drawable.bg_role_label_leader;
                break;
            case 2:
            case 4:
                roleBackgroundResId = R.drawable.bg_role_label_manager;
                break;

        }
        return roleBackgroundResId;
    }

    /**
     * Role 1 depends on the group type, and an unknown type is treated like a common group. Role 2
     * uses the member's level name in guild groups and the admin string elsewhere, and role 4
     * always uses the alliance string. Any other role uses the level name, which may be null or
     * empty; the callback then hides the badge.
     */
    static String getRoleLabel(Context context, int groupType, GroupMemberInfo userInfo) {
        String label = null;
        switch (userInfo.roleType) {
            case 1: {
                switch (groupType) {
                    case BaseGroupInfo.GROUP_TYPE_COMMON: {
                        label = context.getString(R.string.label_group_fighter);
                    }
                    break;

                    case BaseGroupInfo.GROUP_TYPE_GUILD: {
                        label = userInfo.levelName;
                    }
                    break;

                    case BaseGroupInfo.GROUP_TYPE_ARMY: {
                        label = context.getString(R.string.label_group_leader);
                    }
                    break;

                    default: {
                        label = context.getString(R.string.label_group_fighter);
                    }
                    break;
                }
            }
            break;

            case 2: {
                label = groupType == BaseGroupInfo.GROUP_TYPE_GUILD ? userInfo.levelName : context.getString(R.string.admin_group);
            }
            break;

            case 4: {
                label = context.getString(R.string.alliance_master);
            }
            break;

            default:
                label = userInfo.levelName;
                break;
        }
        return label;
    }

    public static Pair<String, Drawable> getRoleLabelWithIcon(Context context, int groupType, GroupMemberInfo userInfo) {
        final String label = getRoleLabel(context, groupType, userInfo);
        Drawable drawableLabel;
        // The same role-to-background mapping as getRoleBackground, loaded as a Drawable.
        switch (userInfo.roleType) {
            case 1: {
                drawableLabel = context.getResources().getDrawable(R.drawable.bg_role_label_leader);
            }
            break;

            case 2:
            case 4:
                drawableLabel = context.getResources().getDrawable(R.drawable.bg_role_label_manager);
                break;

            default:
                drawableLabel = context.getResources().getDrawable(R.drawable.bg_role_label_common);
                break;
        }
        return new Pair<String, Drawable>(label, drawableLabel);
    }

}
