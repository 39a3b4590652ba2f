/*
 * Handles a tap on a CommonContextDialog row: runs the item's image action when present, then
 * dismisses the dialog in every case.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener {
	
	final CommonContextDialog dialog;
	
	MenuItemClickListener (CommonContextDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		TitledImage data = dialog.menuItems.get(position);
		if(data!=null && data.image!=null)
		{
			data.image.perform();
		}
		dialog.dismiss();
	}
}
