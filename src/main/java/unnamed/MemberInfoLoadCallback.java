/*
 * Fills the member card fragment from the loaded result bundle: the viewer's info, the viewed
 * member's info, both role-type arrays and the viewer's privilege, then hides the more-actions
 * view if the fragment reports the data is not ready.
 */
package unnamed;

import android.view.View;
import android.os.Bundle;

import app.velritia.cn.lib.datadroid.requestmanager.Request;
import app.velritia.cn.lib.datadroid.requestmanager.RequestManager;

import cn.brivovia.guild.biz.management.guildmanager.model.Privilege;
import cn.brivovia.im.biz.model.GroupMemberInfo;

class MemberInfoLoadCallback implements RequestManager.RequestListener {
    final GuildMemberCardFragment owner;

    MemberInfoLoadCallback(GuildMemberCardFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void onRequestFinished(Request request, Bundle bundle) {
        // The GroupMemberInfo class loader is set before reading, so the parcelable entries can be
        // unmarshalled; a missing key leaves the matching field null.
        bundle.setClassLoader(GroupMemberInfo.class.getClassLoader());
        this.owner.myInfo = (GroupMemberInfo) bundle.getParcelable("bundle_member_info_me");
        this.owner.memberInfo = (GroupMemberInfo) bundle.getParcelable("bundle_member_info_other");
        this.owner.viewerRoles = bundle.getIntArray("myRoleTypes");
        this.owner.memberRoles = bundle.getIntArray("otherRoleTypes");
        this.owner.privilege = (Privilege) bundle.getParcelable("myPrivilege");
        // When the loaded data is incomplete, the more-actions view is hidden.
        if (!this.owner.isDataReady()) {
            this.owner.moreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestError(Request request, Bundle bundle,
            int statusCode, int resultCode, String message) {
        // A load error is only logged; the fragment's fields keep what they held and the
        // more-actions view is not touched.
        Logger.log(message);
    }
}
