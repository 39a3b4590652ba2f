/*
 * Row click listener that toggles the item at a fixed position. It passes the row's checkbox
 * rather than the clicked row as the view, so the check listener receives the checkbox either way.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

class CheckBoxClickListener2 implements View.OnClickListener {
    final CategorizedListAdapter adapter;
    final int position;
    final CheckBox checkBox;

    CheckBoxClickListener2(CategorizedListAdapter categorizedListAdapter, int position,
                           CheckBox checkBox) {
        this.adapter = categorizedListAdapter;
        this.position = position;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(View view) {
        this.adapter.toggle(this.position, this.checkBox);
    }
}
