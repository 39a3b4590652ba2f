/*
 * Click handler for a whole row of the single-choice member list; it opens the profile of the
 * member at its bound position.
 */
package unnamed;

import android.view.View;

class SimpleItemClickListener implements View.OnClickListener {
    final int position;
    final SimpleMemberAdapter owner;

    SimpleItemClickListener(SimpleMemberAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        owner.openProfile(position);
    }
}
