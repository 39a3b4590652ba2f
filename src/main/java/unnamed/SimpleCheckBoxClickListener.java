/*
 * Handles a tick in the single-choice member list. Ticking a row clears the row remembered in
 * selectedPosition, and in either case the listener receives a count of 1 or 0 out of 1.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

class SimpleCheckBoxClickListener implements View.OnClickListener {
    final SimpleMemberAdapter owner;
    final int position;

    SimpleCheckBoxClickListener(SimpleMemberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        GuildMemberInfo el = owner.members.get(position);
        el.isChecked = checkBox.isChecked();

        if (checkBox.isChecked()) {
            // Example: with row 2 ticked and row 5 tapped, row 5 is set and row 2 is cleared.
            // selectedPosition becomes 5, and the rebind shows only row 5 checked.
            if (owner.selectedPosition != -1 && owner.selectedPosition != position) {
                owner.members.get(owner.selectedPosition).isChecked = false;
            }
            owner.selectionListener.onSelectionChanged(position, 1, 1);
        } else {
            owner.selectionListener.onSelectionChanged(position, 0, 1);
        }


        owner.selectedPosition = position;
        owner.notifyDataSetChanged();
    }
}
