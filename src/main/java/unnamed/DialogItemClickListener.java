/*
 * Maps a tapped row to a value from indexes, falling back to the row position when the array is
 * null or too short. It then notifies the listener with the dialog and extra and dismisses the
 * dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class DialogItemClickListener implements AdapterView.OnItemClickListener {
    final Dialog dialog;
    final ListDialogUtil.OnItemSelectedListener listener;
    final int[] indexes;
    final Object extra;

    DialogItemClickListener(int[] values, ListDialogUtil.OnItemSelectedListener listener, Dialog dialog, Object extras) {
        indexes = values;
        this.listener = listener;
        this.dialog = dialog;
        extra = extras;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // With indexes {10, 20}, position 1 gives 20 and position 2 gives 2.
        int value = indexes != null && position < indexes.length	 ? indexes[position] : position;
        listener.onItemSelected(dialog, position, value, extra);
        dialog.dismiss();
    }
}
