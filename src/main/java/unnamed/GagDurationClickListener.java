/*
 * Turns a pick from the gag-duration list into a gag request: it dismisses the dialog, picks a
 * message and a duration for the row, and hands both to the group notifier through
 * GagSuccessCallback and GagRequestFactory.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

class GagDurationClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final GuildMemberCardFragment owner;

    GagDurationClickListener(GuildMemberCardFragment fragment, Dialog dialog) {
        this.owner = fragment;
        this.dialog = dialog;
    }

    @Override // android.widget.AdapterView.OnItemClickListener
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.dialog.dismiss();
        String format = "";
        int actoodleMs = 0;
        // Row 0 gives 300 with the text filled with 5, row 1 gives 1800 with 30, and row 2 gives
        // 10800 with 3 from another string; any other row leaves an empty text and 0.
        switch (position) {
            case 0:
                format = this.owner.getString(R.string.guild_gag_success, 5);
                actoodleMs = 300;
                break;
            case 1:
                format = this.owner.getString(R.string.guild_gag_success, 30);
                actoodleMs = 1800;
                break;
            case 2:
                format = this.owner.getString(R.string.gag_duration_click_text, 3);
                actoodleMs = 10800;
                break;
        }
        GroupNotifier.getInstance().sendQueryWithFactory(this.owner.getActivity(), "/api/guild.group.member.setGaged", this.owner.groupId, this.owner.ucid, this.owner.guildId, false, new GagSuccessCallback(this, format), new GagRequestFactory(this, actoodleMs));
    }
}
