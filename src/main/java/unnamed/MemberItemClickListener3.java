/*
 * When a row's tag container is clicked, opens the profile of the member at the bound position,
 * the same action the avatar triggers.
 */
package unnamed;

import android.view.View;

class MemberItemClickListener3 implements View.OnClickListener {
    final GuildMemberAdapter adapter;
    final int position;

    MemberItemClickListener3(GuildMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.openMemberProfile(position);
    }
}
