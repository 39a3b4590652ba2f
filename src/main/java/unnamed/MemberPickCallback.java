/*
 * Receives the resolved guild id and, unless it is -1, calls openMemberPicker on the fragment; an
 * id of -1 does nothing.
 */
package unnamed;

class MemberPickCallback implements GuildManager.GuildIdCallback {

    final GroupCreateFragment fragment;

    MemberPickCallback(GroupCreateFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGuildId(long guildId) {
        if (guildId != -1L) {
            fragment.openMemberPicker(guildId);
        }
    }
}
