/*
 * Shows a list of strings with one TextView per row. A ViewHolder kept in the row's tag lets
 * recycled rows skip the view lookup.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class StringListAdapter extends BaseAdapter {

    private List<String> items;
    private Context context;

    public StringListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not call notifyDataSetChanged, so callers must trigger a redraw after swapping items.
     */
    public void setItems(List<String> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public Object getItem(int position) {
        // With no list it returns the Integer 0 rather than null.
        return this.items == null ? 0 : this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.guild_gift_manage_listview_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Reads items directly; with a null list getCount is 0, so a ListView asks for no rows.
        viewHolder.label.setText(this.items.get(position));

        return convertView;
    }

    /**
     * Inner class, so each holder keeps a reference to its adapter.
     */
    class ViewHolder {
        public TextView label;

        public ViewHolder(View view) {
            label = (TextView) view.findViewById(R.id.guild_gift_manage_list_item_text);
        }
    }
}
