/*
 * Turns a tap in the gag-duration list into a gag request. It closes the dialog, maps the row to a
 * duration in seconds and a tip string, then hands both to GroupNotifier through a
 * GagRequestProvider and a GagSuccessCallback2.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

/**
 * 群成员右上角浮层禁言时间选择
 * 
 */
class GagDurationClickListener2 implements AdapterView.OnItemClickListener {
	
	// 引用外部的fragment实例
	final GroupMemberDetailFragment parent;
	final Dialog dialog;

	GagDurationClickListener2(GroupMemberDetailFragment fragment, Dialog dialog) {
		super();
		this.parent = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		dialog.dismiss();

		// Rows outside 0 to 2 keep duration 0 and an empty tip, and the request is still sent.
		int duration = 0;
		String tip = "";
		switch (position) {
		case 0:
			// Row 0 gives 300 seconds, row 1 gives 1800, and row 2 gives 10800, which is 3 hours.
			duration = 60 * 5;
			tip = this.parent.getString(R.string.group_gag_tip, new Object[] { 5 });
			break;
		case 1:
			duration = 60 * 30;
			tip = this.parent.getString(R.string.group_gag_tip, new Object[] { 30 });
			break;
		case 2:
			duration = 60 * 60 * 3;
			tip = this.parent.getString(R.string.group_gag_hours_tip, new Object[] { 3 });
			break;
		}
		GroupNotifier notifier = GroupNotifier.getInstance();
		notifier.sendQueryPagedWithFactory(this.parent.getBaseActivity(),
				"/api/group.member.setGaged", this.parent.groupId, this.parent.ucid,
				false, new GagSuccessCallback2(this, tip), new GagRequestProvider(this, 
						duration));
	}
}
