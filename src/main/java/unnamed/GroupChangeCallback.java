package unnamed;

import cn.brivovia.guild.biz.common.activity.GuildSubActivity;

import app.velritia.cn.R;

/**
 * Handles a group dismissal or member removal pushed by IM while guild pages are open: when the
 * group is the signed-in user's guild group, the user is told and the guild pages close.
 */
public class GroupChangeCallback implements GuildManager.GuildIdCallback {
    final GuildSubActivity activity;
    final int targetGroupId;
    final String type;

    public GroupChangeCallback(GuildSubActivity activity, int targetGroupId, String type) {
        this.activity = activity;
        this.targetGroupId = targetGroupId;
        this.type = type;
    }

    @Override
    public void onGuildId(long guildId) {
        if (guildId <= 0) {
            return;
        }
        int ucid = GuildSubActivity.getClientApp(activity).getUserInfo().getUcid();
        GuildManager.getInstance().fetchGroupId(ucid, new GuildManager.GroupIdCallback() {
            @Override
            public void onGroupId(int groupId) {
                if (groupId != targetGroupId) {
                    return;
                }
                boolean dismissed = "im-group-dismiss-behave".equals(type);
                GuildSubActivity.showMessage(activity, activity.getString(R.string.guild_group_change_title),
                        activity.getString(dismissed ? R.string.guild_group_dismissed_message : R.string.guild_group_member_removed_message));
                activity.finish();
            }
        });
    }
}
