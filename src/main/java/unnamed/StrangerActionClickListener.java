/*
 * Forwards a tap on a stranger row's action view to the adapter's item listener with the row
 * position. The listener is read at click time, so one set later with setItemClickListener still
 * applies.
 */
package unnamed;

import android.view.View;

class StrangerActionClickListener implements View.OnClickListener {
    final StrangerListAdapter adapter;
    final int position;
    
    StrangerActionClickListener(StrangerListAdapter strangerListAdapter, int position) {
        this.adapter=strangerListAdapter;
        this.position=position;
    }

    @Override
    public void onClick(View v) {
        if (adapter.itemClickListener != null) {
            adapter.itemClickListener.onItemAction(v, position);
        }
    }
}
