package unnamed;

import android.os.Bundle;

class MemberSearchItemClickListener implements OnItemEventListener
{
	final MemberSearchFragment fragment;
	
	MemberSearchItemClickListener(MemberSearchFragment fragment)
	{
		this.fragment=fragment;
	}

	/**
	 * The position indexes members directly. The ucid and the groupId argument are passed to the
	 * member page.
	 */
	public void onItemClick(int position) {
		Bundle data = new Bundle();
		data.putLong("ucid", fragment.members.get(position).ucId);
		data.putLong("groupId",fragment.getExtras().getLong("groupId"));
		Navigator.navigate(2060,data);
	}
}
