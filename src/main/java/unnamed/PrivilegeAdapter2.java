/*
 * Shows privilege rows, each with an icon chosen by the privilege code, its name and a checkbox
 * for its enabled flag. Tapping a row flips that flag in the shared list through
 * PrivilegeToggleListener. getEnabledPrivilegeIds later collects the ids of all entries left
 * enabled.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;

import java.util.ArrayList;
import java.util.List;

public class PrivilegeAdapter2 extends BaseAdapter{

    /**
     * Package-private and shared by reference with PrivilegeToggleListener, which mutates its
     * entries in place.
     */
    List<PrivilegeInfo> privileges;

    private Context context;
    /**
     * 构造函数
     *
     * @param context
     */
    public PrivilegeAdapter2(Context context, List<PrivilegeInfo> privilegeList) {
        this.context = context;
        this.privileges = privilegeList;
    }

    @Override
    public int getCount() {
        // Always six rows, whatever the list size; getView reads privileges.get(position), so the
        // list needs at least six entries.
        return 6;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        PrivilegeViewHolder holder;
        if (view == null) {
            holder = new PrivilegeViewHolder();
            view = LayoutInflater.from(context).inflate(
                    R.layout.setting_group_item, null);
            holder.checkBox = (CheckBox) view.findViewById(R.id.group_setting_item_checkbox);
            holder.iconView = (ImageView) view.findViewById(R.id.group_setting_item_icon);
            holder.labelView = (TextView) view.findViewById(R.id.group_setting_item_label);
            view.setTag(holder);
        } else {
            holder = (PrivilegeViewHolder) view.getTag();
        }
        // A new listener is attached on every bind because a recycled view may now stand for a
        // different position.
        view.setOnClickListener(new PrivilegeToggleListener(this, position));
        // 获取权限数据
        PrivilegeInfo data = privileges.get(position);
        holder.labelView.setText(data.name);
        holder.iconView.setImageResource(GuildTagIconMapper.getTagIcon(data.code));
        holder.checkBox.setChecked(data.isEnabled);
        return view;
    }

    class PrivilegeViewHolder {
        public CheckBox checkBox;

        public ImageView iconView;

        public TextView labelView;

    }

    public List<Long> getEnabledPrivilegeIds(){
        List<Long> ids = new ArrayList<Long>();
        // Walks the whole list, not only the six shown rows, and keeps list order.
        for (PrivilegeInfo info : privileges) {
            if(info.isEnabled){
                ids.add(info.privilegeId);
            }
        }
        return ids;
    }


}
