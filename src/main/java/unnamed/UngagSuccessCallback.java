/*
 * When the notifier reports success, clears the viewed member's gagged flag by setting gagedState
 * to 0, with no toast or event; failures are ignored.
 */
package unnamed;

class UngagSuccessCallback implements GroupNotifier.Callback {
    final GuildMemberCardFragment.MemberActionHandler outer;

    UngagSuccessCallback(GuildMemberCardFragment.MemberActionHandler handler) {
        this.outer = handler;
    }

    @Override
    public void onSuccess() {
        this.outer.owner.memberInfo.gagedState = 0;
    }

    @Override
    public void onFailure() {
    }
}
