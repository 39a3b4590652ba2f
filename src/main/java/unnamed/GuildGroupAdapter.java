/*
 * Backs a list of guild groups with a view-holder adapter. Each row shows the group logo, loaded
 * through the shared image loader, along with the group's name and its owner's name. The
 * constructor keeps the caller's list reference, so changes the caller makes to that list appear
 * after notifyDataSetChanged.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

import java.util.List;

public class GuildGroupAdapter extends BaseAdapter {
    private List<GuildGroupInfo> groups;
    private Context context;

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public GuildGroupAdapter(Context context, List<GuildGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    public GuildGroupInfo getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;

        if (convertView == null) {
            holder = new GroupViewHolder();

            // Inflating with a null parent means the layout_* attributes on the row's root are not
            // applied; the list supplies default layout params instead.
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_guild_group, null);
            holder.logo = (ImageView) convertView.findViewById(R.id.team_logo);
            holder.name = (TextView) convertView.findViewById(R.id.team_name);
            holder.owner = (TextView) convertView.findViewById(R.id.team_owner);
            // The holder is stored on the view so a recycled row skips the findViewById lookups
            // above.
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }

        GuildGroupInfo groupInfo = getGroup(position);
        ImageLoader.getInstance().displayImage(groupInfo.logoUrl, holder.logo);
        holder.name.setText(groupInfo.name);
        holder.owner.setText(groupInfo.ownerName);
        return convertView;
    }

    class GroupViewHolder {
        public ImageView logo;
        public TextView name;
        public TextView owner;
    }
}
