/*
 * Shows key/value entries as rows with a title and a check box, and lets at most one row be chosen
 * at a time. The constructor sets single-choice mode and a limit of one, then sets the items. Each
 * row's click listener hands its position back to the adapter's toggle. getView then redraws the
 * check box and the title color from the inherited checked state. selectItem lets a caller
 * preselect a row by its value instead of by its position.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class CheckableListAdapter extends SelectableListAdapter<ParamHolder.ParamEntry> {
	public CheckableListAdapter(List<ParamHolder.ParamEntry> data, Context context) {
		super(context);
		setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setMaxCount(1);
		setItems(data);
	}
	
	public class ViewHolder {
		TextView title;
		CheckBox checkBox;
	}
	
	/**
	 * Selects the first entry whose value equals the given one, using the entry value's equals.
	 * With no match, or with null items, the current selection is left as it was.
	 */
	public void selectItem(Object value) {
		List<ParamHolder.ParamEntry> lists = getItems();
		if (lists != null) {
			for (int i = 0; i < getCount(); i ++) {
				ParamHolder.ParamEntry entry = lists.get(i);
				if (entry != null && entry.getValue().equals(value)) {
					setSingleSelectedPosition(i);
					return;
				}
			}
		}
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row keeps its holder in its tag, so findViewById runs only when a row is
		// first inflated.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_guild_file_simple_list_item, null);
			viewHolder.title = (TextView) convertView.findViewById(R.id.ng_gfui_title);
			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.ng_checkbox);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		ParamHolder.ParamEntry attachmentFile = getItem(position);
		if (attachmentFile != null) {
			viewHolder.title.setText(attachmentFile.getKey());
			// A new listener is set on every bind, because a recycled row would otherwise keep the
			// position of the row it last showed.
			convertView.setOnClickListener(new ItemClickListener2(this, position));
			boolean selected = isChecked(position);
			viewHolder.checkBox.setChecked(selected);
			// Unselected rows hide the check box instead of only unchecking it. The title color
			// follows the same selected flag.
			viewHolder.checkBox.setVisibility(selected ? View.VISIBLE : View.GONE);
			int colorRes = selected ? R.color.guild_text_selected : R.color.ng_black_deep;
			viewHolder.title.setTextColor(getContext().getResources().getColor(colorRes));
		}
		return convertView;
	}
}
