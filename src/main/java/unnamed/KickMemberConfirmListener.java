/*
 * Runs when the user confirms removing a member: it shows a loading indicator and submits a
 * delete-members request for the guild, with KickMemberCallback handling the answer; declining
 * does nothing.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

class KickMemberConfirmListener implements ConfirmDialog2.ConfirmCallback {
    final long memberId;
    final GuildMemberCardFragment owner;

    KickMemberConfirmListener(GuildMemberCardFragment fragment, long memberId) {
        this.owner = fragment;
        this.memberId = memberId;
    }

    @Override
    public void onPositive(boolean checked) {
        this.owner.showLoading(R.string.submitting_your_request, true);
        // The request takes a list, so the single member id goes into a one-element list, and the
        // dialog's checked flag is passed on as is.
        List<Long> arrayList = new ArrayList<>(1);
        arrayList.add(Long.valueOf(this.memberId));
        this.owner.app.getRequestManager().execute(ApiRequestFactory.createDeleteMembersRequest(this.owner.guildId, arrayList, checked), new KickMemberCallback(this));
    }

    @Override
    public void onNegative(boolean checked) {
    }
}
