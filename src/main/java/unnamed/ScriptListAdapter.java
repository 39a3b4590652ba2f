/*
 * List adapter that shows script entries as rows with a name and a relative modification time.
 * Rows are recycled through a view holder kept in each view's tag. Each bind attaches a new click
 * listener that sends the row's entry to the listener given at construction, and setScripts
 * replaces the whole list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallano.octopus.api.pub.pojo.ScriptEntry;

import java.util.ArrayList;
import java.util.List;

public class ScriptListAdapter extends ItemActionAdapter {
    final OnItemActionListener<ScriptEntry> listener;
    /**
     * Starts empty; setScripts replaces it by reference and may set it to null, which getCount
     * treats as zero rows.
     */
    private List<ScriptEntry> scripts = new ArrayList<ScriptEntry>(0);
    private final Context context;
    private LayoutInflater inflater;

    public ScriptListAdapter(Context context,
                             OnItemActionListener<ScriptEntry> listener) {
        this.context = context;
        this.listener = listener;
        this.inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The list is raw, so its elements must be ScriptEntry or getView fails when it reads them.
     */
    public void setScripts(List list) {
        this.scripts = list;
    }

    @Override
    public int getCount() {
        return scripts != null ? scripts.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return scripts != null ? scripts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ScriptViewHolder viewHolder = null;

        // A row is inflated only when there is no view to recycle; the holder avoids repeating the
        // findViewById lookups.
        if (convertView == null) {
            convertView = this.inflater.inflate(
                    R.layout.dialog_select_script_item, null);
            viewHolder = new ScriptViewHolder();

            viewHolder.container = ((LinearLayout) convertView
                    .findViewById(R.id.select_container));
            viewHolder.nameView = ((TextView) convertView
                    .findViewById(R.id.script_name));
            viewHolder.timeView = ((TextView) convertView
                    .findViewById(R.id.script_modify_time));

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ScriptViewHolder) convertView.getTag();
        }

        ScriptEntry entry = scripts.get(position);
        String timeString = formatRelativeTime(entry.modifyTime);
        viewHolder.nameView.setText(entry.scriptName);
        viewHolder.timeView.setText(timeString);
        // A new listener is set on every bind, so a recycled row reports the entry it now shows
        // rather than its earlier one.
        viewHolder.container.setOnClickListener(new ScriptClickListener(this,
                entry));
        return convertView;
    }

    /**
     * Turns a millisecond timestamp into a short relative label based on elapsed seconds: a fixed
     * just-now label up to 60 seconds, then minutes, hours, days, 30-day months and 365-day years,
     * each rounded down. Example: 7,200,000 ms ago is 7200 s, past the minute range, so 7200 /
     * 3600 gives 2 hours. A timestamp at or after the current time gives an empty string.
     */
    public String formatRelativeTime(long timestamp) {
        String text = "";
        long relative = System.currentTimeMillis() - timestamp;
        if (relative > 0) {
            relative = relative / 1000;
            text = relative <= 60 ? "刚刚" :
                    relative < 60 * 60 ? String.format("%d分钟前", relative / 60)//分钟前
                            : relative < 60 * 60 * 24 ? String.format("%d小时前", relative / 3600)//小时前
                            : relative < 60 * 60 * 24 * 30 ? String.format("%d天前", relative / (3600 * 24))//天前
                            : relative < 60 * 60 * 24 * 365 ? String.format("%d月前", relative / (3600 * 24 * 30))//月前
                            : String.format("%d年前", relative / (3600 * 24 * 365));//年前
        }
        return text.toString();
    }

    static class ScriptViewHolder {
        LinearLayout container;
        TextView nameView;
        TextView timeView;
    }
}
