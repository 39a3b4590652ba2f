/*
 * Confirms removing a group owner. It shows the removing progress and sends the set-group-owner
 * request for the owner's guild, the picked group and pickedMember, with the controller as
 * listener so its handlers hide the progress.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class RemoveMemberListener implements CustomDialog.ActionListener {
    final MemberPickController owner;

    RemoveMemberListener(MemberPickController owner) {
        this.owner = owner;
    }

    @Override
    public void onAction() {
        // 执行解任
        MemberPickController.showProgressFor(owner, R.string.removing);
        BrivoViaClientApplication.getAppInstance().getRequestManager()
                .execute(ApiRequestFactory.createSetGroupOwnerRequest(
                        owner.guildId, owner.pickInfo.groupId, owner.pickedMember.ucId), owner);
    }
}
