/*
 * Click handler bound to one row position that forwards an avatar tap to the single-choice
 * adapter's openProfile for that row.
 */
package unnamed;

import android.view.View;

class SimpleAvatarClickListener implements View.OnClickListener {
    final SimpleMemberAdapter owner;
    final int position;

    SimpleAvatarClickListener(SimpleMemberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.openProfile(position);
    }
}
