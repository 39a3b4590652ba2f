/*
 * Copies a row checkbox's state into the member at its bound position, then notifies the adapter's
 * listener. By the time onClick runs the checkbox has already toggled, so isChecked is the new
 * selection.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

/**
 * 成员条目复选框的<code>OnClickListener</code>实现。
 */
class MemberCheckListener implements View.OnClickListener {
    final GuildMemberAdapter adapter;
    final int position;

    MemberCheckListener(GuildMemberAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        CheckBox cb = (CheckBox) v;
        adapter.members.get(position).isChecked = cb.isChecked();
        adapter.listener.onMemberCheckChanged(position);
    }
}
