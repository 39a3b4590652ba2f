/*
 * Feeds a grid of guild members. Each cell shows the avatar, name, first title and role icon, plus
 * a tag for members not yet activated when that is enabled at construction. The member list starts
 * null and is set later through setMembers; until then the grid is empty because getCount returns
 * 0. setMembers does not call notifyDataSetChanged, so the grid changes only after that is called.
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

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;

public class MemberAdapter extends BaseAdapter {
    private ArrayList<GuildMemberInfo> members;
    private Context context;
    /**
     * Fixed cell width in pixels, applied to each newly inflated cell; 0 keeps the width from the
     * layout.
     */
    private int width;
    private LayoutInflater inflater;
    /**
     * When false, the inactive tag stays hidden for every member whatever its activation state.
     */
    private boolean showBadge;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public void setMembers(ArrayList<GuildMemberInfo> members) {
        this.members = members;
    }

    public MemberAdapter(Context context, int itemWidth, boolean showBadge) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.width = itemWidth;
        this.showBadge = showBadge;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MemberViewHolder itemBean;
        if (convertView == null) {
            itemBean = new MemberViewHolder();
            convertView = inflater.inflate(R.layout.grid_item_guild_member, parent, false);
            // The width is applied only when the cell is first inflated; recycled cells keep the
            // width they received then.
            if (width != 0) {
                ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                layoutParams.width = width;
                convertView.setLayoutParams(layoutParams);
            }
            itemBean.avatar = (ImageView) convertView.findViewById(R.id.member_avatar);
            itemBean.nickname = (TextView) convertView.findViewById(R.id.member_name);
            itemBean.title = (TextView) convertView.findViewById(R.id.member_title);
            itemBean.levelIcon = (ImageView) convertView.findViewById(R.id.member_level_icon);
            itemBean.subtitle = (TextView) convertView.findViewById(R.id.member_date);
            itemBean.inactiveTag = (TextView) convertView.findViewById(R.id.inactive_tag);
            convertView.setTag(itemBean);
        } else {
            itemBean = (MemberViewHolder) convertView.getTag();
        }
        GuildMemberInfo member = getMember(position);
        ImageLoader.getInstance().displayImage(member.logoUrl, itemBean.avatar, ViewHelper.getDefaultOptions());
        itemBean.nickname.setText(member.userName);

        // 多个title时只显示第一个
        itemBean.title.setText(member.titles.length > 0 ? member.titles[0] : "");
        RoleIconHelper.setRoleIcon(itemBean.levelIcon, member.level);

        // Both conditions are rechecked on every bind, so a recycled cell never keeps a tag from
        // its previous member.
        if (!member.isActivated && showBadge) {
            itemBean.inactiveTag.setVisibility(View.VISIBLE);
        } else {
            itemBean.inactiveTag.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    public GuildMemberInfo getMember(int position) {
        // Throws if called before setMembers or with a position outside the list; the grid asks
        // only for positions below getCount.
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    class MemberViewHolder {
        ImageView avatar;
        TextView nickname;
        TextView title;
        public TextView inactiveTag;
        ImageView levelIcon;
        TextView subtitle;
    }

}
