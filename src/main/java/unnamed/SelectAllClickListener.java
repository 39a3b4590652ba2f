/*
 * Forwards clicks on the list's load-more footer to selectAllMembers, which requests the next
 * page.
 */
package unnamed;

import android.view.View;

class SelectAllClickListener implements View.OnClickListener {
	final GuildMemberListFragment fragment;

	SelectAllClickListener(final GuildMemberListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(final View v) {
		fragment.selectAllMembers();
	}
}
