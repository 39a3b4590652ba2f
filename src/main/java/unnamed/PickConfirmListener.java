/*
 * Runs the gift send when its dialog button is pressed. If the network check passes, it shows the
 * sending progress. Type 3 picks then go through sendGift, and types 4 and 10 through assignGift;
 * pickType must already be set by prepareConfirm.
 */
package unnamed;

import org.json.JSONArray;

class PickConfirmListener implements CustomDialog.ActionListener {
    final JSONArray memberIds;
    final MemberPickController owner;

    PickConfirmListener(MemberPickController owner, JSONArray memberIds) {
        this.owner = owner;
        this.memberIds = memberIds;
    }

    @Override
    public void onAction() {
        // 指定送出礼包
        if (owner.checkNetwork()) {
            MemberPickController.showProgressFor(owner, R.string.sending);
            // For any other pickType, the progress is shown but no request is sent.
            if (owner.pickType == 3) {
                // 指定送
                owner.sendGift(memberIds);
            } else if (owner.pickType == 4 || owner.pickType == 10) {
                // 指定小组送
                MemberPickController.assignGiftFor(owner, memberIds);
            }
        }
    }
}
