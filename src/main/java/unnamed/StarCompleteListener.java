/*
 * Closes the picker from the star success dialog. Both buttons, whatever the checkbox state, post
 * GUILD_PICK_STAR_COMPLETE with no payload, mark the controller's pick as completed and leave
 * through onBackPressed.
 */
package unnamed;

import app.velritia.cn.activity.SubActivity;
import app.velritia.cn.app.BrivoViaClientApplication;

class StarCompleteListener implements ConfirmDialog2.ConfirmCallback {

    final MemberPickController owner;

    StarCompleteListener(MemberPickController owner) {
        this.owner = owner;
    }

    @Override
    public void onNegative(boolean checked) {
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_PICK_STAR_COMPLETE, null);
        // Set before onBackPressed so isPickCompleted is already true while the screen closes; the
        // owner's context must be a SubActivity.
        owner.pickCompleted = true;
        ((SubActivity) owner.context).onBackPressed();
    }

    @Override
    public void onPositive(boolean checked) {
        BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.GUILD_PICK_STAR_COMPLETE, null);
        owner.pickCompleted = true;
        ((SubActivity) owner.context).onBackPressed();
    }

}
