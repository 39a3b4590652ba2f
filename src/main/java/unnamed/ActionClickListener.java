/*
 * Forwards a click on the header's secondary button to the adapter's member-click listener, and
 * does nothing while no listener is set.
 */
package unnamed;

import android.view.View;

class ActionClickListener implements View.OnClickListener {
    final GuildMemberAdapter2 adapter;
    ActionClickListener(GuildMemberAdapter2 adapter) {
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null)
            adapter.clickListener.onMemberClick(v);
    }
}
