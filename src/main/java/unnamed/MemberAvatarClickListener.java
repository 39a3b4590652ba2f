/*
 * When the avatar is clicked, opens the profile of the member at the position captured when the
 * row was bound.
 */
package unnamed;

import android.view.View;

class MemberAvatarClickListener implements View.OnClickListener {
    final GuildMemberAdapter adapter;
    final int position;

    MemberAvatarClickListener(GuildMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openMemberProfile(position);
    }
}
