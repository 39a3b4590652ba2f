/*
 * Receives the guild id fetched for a GuildInfoFragment. It either shows a retry state on the
 * fragment's disturbRow, or stores the id and sends a member-combine request for the group id in
 * the fragment's extras, with GroupInfoRequestListener3 handling the reply.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

class GroupInfoCallback5 implements GuildManager.GuildIdCallback {
    final GuildInfoFragment fragment;

    GroupInfoCallback5(GuildInfoFragment fragment) {
        this.fragment = fragment;
    }

    @Override public void onGuildId(long guildId) {
        Bundle bundle = fragment.getExtras();
        // A non-positive id or missing extras both prevent building the request, so loading stays
        // visible and a retry view is bound to the fragment.
        if (guildId <= 0 || bundle == null) {
            ViewHelper.setLoadingVisible(fragment.disturbRow, true);
            ViewHelper.bindRetryView(fragment.disturbRow, fragment);
        } else {
            fragment.guildId = guildId;
            long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            // Reads 0 when the extras lack "groupId".
            long groupId = bundle.getLong("groupId");
            Request request = ApiRequestFactory.createGroupMemberCombine40004Request(userId, groupId, guildId, 2);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, new GroupInfoRequestListener3(this));
        }
    }
}
