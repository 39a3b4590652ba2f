/*
 * Shows a titled list dialog and reports the chosen row. Every overload funnels into the
 * six-argument form: the List form unboxes values into an int array, and the resource form loads a
 * string array. The final form builds a CustomDialog around the inflated list, shows it, then
 * attaches a DialogItemClickListener that maps the row to a value, calls the listener and
 * dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

public class ListDialogUtil {

    public interface OnItemSelectedListener {

    	void onItemSelected(Dialog dialog, int position, int value, Object extras);
    }

    public static void showListDialog(Activity context, String title, List<String> items, List<Integer> values,
    		Object extras, OnItemSelectedListener listener) {
    	// The values list sets the array's length. It may differ from items, in which case the
    	// click listener falls back to row positions.
    	int[] vals = new int[values.size()];
    	for (int i=0; i<vals.length; i++) {
    		vals[i] = values.get(i);
    	}
    	showListDialog(context, title, items.toArray(new String[items.size()]), vals, extras, listener);
    }


    public static void showListDialog(Activity context, String title, int arrayResId, OnItemSelectedListener listener) {
        String[] items = context.getResources().getStringArray(arrayResId);
        showListDialog(context, title, items, listener);
    }

    public static void showListDialog(Activity context, String title, String[] items, OnItemSelectedListener listener) {
    	showListDialog(context, title, items, null, listener);
    }

    public static void showListDialog(Activity context, String title, String[] items, int[] values, OnItemSelectedListener listener) {
    	showListDialog(context, title, items, values, null, listener);
    }

    /**
     * The dialog hides its negative button and clears its positive one, so a row tap is the way to
     * choose. values may be null, and rows then report their position as the value.
     */
    public static void showListDialog(Activity context, String title, String[] items, final int[] values, Object tag, OnItemSelectedListener listener) {

        CustomDialog.Builder b = new CustomDialog.Builder(context);

        View view = LayoutInflater.from(context).inflate(R.layout.list_dialog, null);
        ListView listView = (ListView)view.findViewById(R.id.dialog_data_list);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_item, items));

        Dialog dialog = b.setCustomView(view)
                .setTitle(title)
                .setNegativeButtonVisible(false)
                .clearPositiveButton(false).create();
        dialog.show();

        listView.setOnItemClickListener(new DialogItemClickListener(values, listener, dialog, tag));
    }

}
