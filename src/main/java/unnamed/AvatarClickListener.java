/*
 * Click handler bound to one row position that forwards a tap to the owning selectable adapter's
 * openProfile for that row.
 */
package unnamed;

import android.view.View;

class AvatarClickListener implements View.OnClickListener {
    final SelectableMemberAdapter owner;
    final int position;

    AvatarClickListener(SelectableMemberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.openProfile(position);
    }
}
