/*
 * Adapts a list of GuildGroupInfo for an AdapterView, drawing each row with a logo, a name and a
 * member line. Rows are recycled through a ViewHolder kept in the view tag. A game header appears
 * on a row only when its game id differs from the previous row's, so the list reads as sections
 * only if groups of the same game are adjacent. addGroups appends to the same list object the
 * adapter was built with.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.armygroup.model.GuildGroupInfo;

import java.util.List;

/**
 * 军团组列表适配器
 */
public class GuildGroupListAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; outside changes to it show after notifyDataSetChanged.
     */
    private List<GuildGroupInfo> groups;

    public GuildGroupListAdapter(Context context, List<GuildGroupInfo> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        // The list must not be null.
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return getGroup(position);
    }

    public GuildGroupInfo getGroup(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its views cached only when there is nothing to recycle;
        // recycled rows reuse the holder from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.guild_group_list_item, null);
            holder = new ViewHolder();
            holder.layout = (LinearLayout) convertView.findViewById(R.id.ly_item_container);
            holder.gameNameView = (TextView) convertView.findViewById(R.id.tv_group_game);

            holder.logoView = (ImageView) convertView.findViewById(R.id.iv_item_general_logo);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_item_title);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.iv_group_name_badge);
            holder.memberInfoView = (TextView) convertView.findViewById(R.id.tv_item_desc);
            holder.extraIconView = (ImageView) convertView.findViewById(R.id.iv_item_extra_icon);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // updateGameHeader sets the header visibility on every bind, so a recycled row never keeps
        // a header from its earlier position; the title text is rewritten only when the header is
        // shown.
        GuildGroupInfo info = getGroup(position);

        // 是否显示游戏分组标题
        if (updateGameHeader(holder.layout, position)) {
            // 设置游戏分组标题
            holder.gameNameView.setText(info.gameName);
        }

        // 军团logo
        ImageLoader.getInstance().displayImage(info.logoUrl, holder.logoView);

        // 军团组名
        holder.nameView.setText(info.name);

        // 成员数和军团长名称
        setMemberText(holder.memberInfoView, info.totalMember, info.maxMember,
                info.ownerName);

        return convertView;
    }

    private void setMemberText(TextView memberInfoView, int totalMember,
                               int maxMember, String ownerName) {
        // Example: totalMember 12, maxMember 50 and owner X give "12/50| 军团长：X", with characters 0
        // to 2 colored.
        String memberSnippet = "| 军团长：";
        SpannableStringBuilder style = new SpannableStringBuilder(
                totalMember + "/" + maxMember + memberSnippet + ownerName);

        // Only the digits of totalMember get the color; the length of that string sets the span
        // end.
        String member = String.valueOf(totalMember);
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps the color from spreading to text inserted at either edge.
        style.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 136, 0)), 0,
                member.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        memberInfoView.setText(style);
    }

    /**
     * 是否显示游戏标题
     */
    private boolean updateGameHeader(View layout, int position) {
        GuildGroupInfo member = groups.get(position);

        boolean showHeaderView;

        // Example: game ids 5, 5, 7, 5 give headers at positions 0, 2 and 3. The last 5 gets its
        // own header again because only the previous row is compared.
        if (position == 0) {
            showHeaderView = true;
            // Visibility is set in every branch because the container may be a recycled one.
            layout.setVisibility(View.VISIBLE);
        } else {
            GuildGroupInfo prevMember = groups.get(position - 1);
            if (member.gameId == prevMember.gameId) {
                showHeaderView = false;
                layout.setVisibility(View.GONE);
            } else {
                showHeaderView = true;
                layout.setVisibility(View.VISIBLE);
            }
        }
        return showHeaderView;
    }

    /**
     * 为列表追加数据
     */
    public void addGroups(List<GuildGroupInfo> newData) {

        // A null or empty backing list leaves the adapter unchanged, and newData is dropped.
        if ((this.groups == null) || (this.groups.size() <= 0)) {
            return;
        }
        this.groups.addAll(newData);
        // Tells the attached view to query the count and rows again.
        this.notifyDataSetChanged();

    }

    /**
     * Caches references to views
     */
    class ViewHolder {
        /**
         * 整个项视图
         **/
        public LinearLayout layout;

        /**
         * 游戏类名称
         **/
        public TextView gameNameView;
        /**
         * logo
         **/
        public ImageView logoView;
        /**
         * 组名
         **/
        public TextView nameView;
        public ImageView badgeView;
        /**
         * 团群信息
         **/
        public TextView memberInfoView;
        public ImageView extraIconView;
    }
}
