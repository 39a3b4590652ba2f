/*
 * Lists past quits from a guild, one row per QuitGuildInfo, showing the quit date and a text for
 * the quit type. setQuitInfos only swaps the list without notifying the view, so the list view
 * must be refreshed by its owner afterwards. Rows reuse their inflated views through a ViewHolder
 * kept in the tag.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.todo.model.QuitGuildInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class QuitGuildAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<QuitGuildInfo> quitInfos;
    public QuitGuildAdapter(Context context) {
        this.context = context;
    }

    public void setQuitInfos(ArrayList<QuitGuildInfo> quitInfos) {
        this.quitInfos = quitInfos;
    }
    @Override
    public int getCount() {
        // A null list means no rows, so getView is not reached before setQuitInfos supplies data.
        return quitInfos == null ? 0 : quitInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return quitInfos == null ? 0 : quitInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_quit_guild, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // quitTime is read as milliseconds since the epoch and shown as year, month and day with
        // Chinese unit characters, in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日");
        String date = simpleDateFormat.format(new Date(quitInfos.get(position).quitTime));
        holder.dateView.setText(date);
        int quitType = quitInfos.get(position).quitType;
        // Only quit types 2 and 3 set the type text. Other types clear it.
        if (quitType == 2) {
            holder.typeView.setText(context.getString(R.string.quit_type_2));
        } else if (quitType == 3) {
            holder.typeView.setText(context.getString(R.string.quit_type_3));
        } else {
            // Clearing is needed because a recycled row would otherwise keep the type text of an
            // earlier item.
            holder.typeView.setText("");
        }
        return convertView;
    }

    class ViewHolder {
        public TextView dateView;
        public TextView typeView;

        public ViewHolder(View view) {
            dateView = (TextView) view.findViewById(R.id.quit_date);
            typeView = (TextView) view.findViewById(R.id.quit_type);
        }
    }
}
