/*
 * Click listener tied to one row position; each click on that row calls the adapter's toggle with
 * the position and the clicked view.
 */
package unnamed;

import android.view.View;

class ItemClickListener2 implements View.OnClickListener {
    final CheckableListAdapter adapter;
    final int position;
    ItemClickListener2(CheckableListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggle(position, v);
    }
}
