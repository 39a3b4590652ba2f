/*
 * Confirm action of the quit dialog: sends the member-quit request for the signed-in user and the
 * detail page's group through GroupNotifier, with QuitCallback handling success.
 */
package unnamed;

import app.velritia.cn.app.BrivoViaClientApplication;

class QuitGroupListener implements CustomDialog.ActionListener {

    final GroupDetailFragment fragment;

    QuitGroupListener(GroupDetailFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onAction() {
        long userId = BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
        GroupNotifier.getInstance().sendQueryPaged(fragment.activity, "/api/group.member.quit", fragment.groupInfo.groupId,
                userId, true, new QuitCallback(this));
    }
}
