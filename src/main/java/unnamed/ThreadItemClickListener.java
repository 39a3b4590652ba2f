/*
 * Item-click handler for the threads list. It records a click stat that depends on whether the
 * viewer owns the page, then opens the clicked thread through openThreadOrUrl.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import app.velritia.cn.model.parcel.forum.MyThread;

class ThreadItemClickListener implements AdapterView.OnItemClickListener {
	final MyActivityFragment fragment;

	ThreadItemClickListener(MyActivityFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		//thread click stat
		if (fragment.app.getUserInfo().getUcid() == fragment.userId)
			StatManager.getInstance().addStatWithAllValues("detail_activitie", "wdtz_tz", "", "");
		else
			StatManager.getInstance().addStatWithAllValues("detail_activitie", "tdtz_tz", String.valueOf(fragment.userId), "");
		// Passing pid -1 opens the thread itself. The URL, threadUrlPrefix followed by tid, is
		// used only when special is nonzero.
		fragment.openThreadOrUrl(fragment.threads.get(position).special, fragment.threads.get(position).tid, -1, fragment.threadUrlPrefix + fragment.threads.get(position).tid);
	}
}
