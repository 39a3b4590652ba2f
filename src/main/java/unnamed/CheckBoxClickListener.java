/*
 * Reacts to a tap on a row check box in the selectable member list, updating the selection through
 * the owning adapter and then reporting the new count.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener implements View.OnClickListener {
    final SelectableMemberAdapter owner;
    final int position;

    CheckBoxClickListener(SelectableMemberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox checkBox = (CheckBox) v;
        if (owner.mode == 3 ||
                owner.mode == 4
                || owner.mode == 10) {
            owner.applySelectionWithLimit(checkBox,
                    position,
                    owner.selectLimit,
                    owner.maxSelectable);
        } else {
            owner.applySelection(checkBox, position, owner.maxSelectable);
        }
        // Rebinding resets every check box from member.isChecked, so a tick the selection rule
        // refused is cleared on screen.
        owner.notifyDataSetChanged();
        owner.selectionListener.onSelectionChanged(position, owner.selectedCount, owner.maxSelectable);
    }
}
