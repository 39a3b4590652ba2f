/*
 * Forwards a click on the header's main button to the adapter's member-click listener, and ignores
 * it while no listener is set.
 */
package unnamed;

import android.view.View;

class NameClickListener implements View.OnClickListener {
    final GuildMemberAdapter2 adapter;
    NameClickListener(GuildMemberAdapter2 adapter){
        super();
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.clickListener != null)
            adapter.clickListener.onMemberClick(v);
    }
}
