/*
 * Checkbox click listener that toggles the item at a fixed position and passes the clicked
 * checkbox on as the view.
 */
package unnamed;

import android.view.View;

class ItemClickListener3 implements View.OnClickListener {
    final CategorizedListAdapter adapter;
    final int position;

    ItemClickListener3(CategorizedListAdapter categorizedListAdapter, int position) {
        this.adapter = categorizedListAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        this.adapter.toggle(this.position, view);
    }
}
