/*
 * Adapter for a member list where one member is picked. Rows are bound like the multi-select list
 * but without mode rules, so every active member gets a check box. SimpleCheckBoxClickListener
 * clears the previous tick through selectedPosition and members. The selection is kept in each
 * member's isChecked flag, and getSelectedMembers reads it back from there.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选的adapter
 */
public class SimpleMemberAdapter extends BaseMemberAdapter {
    /**
     * Row whose check box was last tapped, or -1 before any tap; SimpleCheckBoxClickListener reads
     * it to clear the previous tick.
     */
    int selectedPosition = -1;
    /**
     * The constructor's list is kept as given; package access lets the check box handler read and
     * change its members.
     */
    List<GuildMemberInfo> members;
    BaseMemberAdapter.SelectionListener selectionListener;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public SimpleMemberAdapter(Context context, List<GuildMemberInfo> members, BaseMemberAdapter.SelectionListener selectionListener) {
        super(context);
        this.members = members;
        this.selectionListener = selectionListener;
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    public GuildMemberInfo getMember(int position) {
        // Throws for a null list or for a position outside it; the list asks only for positions
        // below getCount.
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SimpleMemberViewHolder holder;
        if (convertView == null) {
            holder = new SimpleMemberViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_member_v4, parent, false);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.icon);
            holder.container = (LinearLayout) convertView.findViewById(R.id.container);
            holder.nickname = (TextView) convertView.findViewById(R.id.title);
            holder.activeBadge = (TextView) convertView.findViewById(R.id.inactive_tag);
            holder.contributionText = (TextView) convertView.findViewById(R.id.contribution_text);
            holder.titleText = (TextView) convertView.findViewById(R.id.subtitle);
            holder.extraText = (TextView) convertView.findViewById(R.id.date);
            holder.designationText = (TextView) convertView.findViewById(R.id.designation);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.check_box);
            // Set visible once at inflation; the activation check at the end of getView decides
            // visibility on every bind.
            holder.checkBox.setVisibility(View.VISIBLE);
            convertView.setTag(holder);
        } else {
            holder = (SimpleMemberViewHolder) convertView.getTag();
        }

        GuildMemberInfo member = getMember(position);
        ImageLoader.getInstance().displayImage(member.logoUrl, holder.avatar, ViewHelper.getDefaultOptions());
        // Avatar taps and row taps both open the member's profile.
        holder.avatar.setOnClickListener(new SimpleAvatarClickListener(this, position));
        holder.container.setClickable(true);
        holder.container.setOnClickListener(new SimpleItemClickListener(this, position));
        holder.nickname.setText(member.userName);

        // Example: with levelTitle set, the text is levelTitle, " | ", the contribution label and
        // the formatted contribution; without a levelTitle that prefix is dropped.
        if (!TextUtils.isEmpty(member.levelTitle)) {
            holder.contributionText.setText(member.levelTitle + " | " + context.getString(R.string.contribute_label) +
                    String.format(context.getString(R.string.contribute_format), member.contribution));
        } else {
            holder.contributionText.setText(context.getString(R.string.contribute_label) +
                    String.format(context.getString(R.string.contribute_format), member.contribution));
        }

        // Combined display info
        if (member.titles == null || member.titles.length <= 0 || GuildMemberActionBuilder.containsAny(
                member.roleTypes,
                new int[]{
                        1
                })
        ) {
            // Hidden when there are no titles or when roleTypes contains 1; otherwise only the
            // first title is shown.
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(member.titles[0]);
            holder.titleText.setVisibility(View.VISIBLE);
        }

        // Designation
        if (!StringUtils.isEmpty(member.designation)) {
            // Shown only for a non-empty designation, formatted through the designation_format
            // string.
            holder.designationText.setVisibility(View.VISIBLE);
            holder.designationText.setText(String.format(context.getString(R.string.designation_format), member.designation));
        } else {
            holder.designationText.setVisibility(View.GONE);
        }

        RoleIconHelper.setRoleIcon(holder.levelIcon, member.level);

        // The inactive badge is set on each bind so a recycled row does not keep the previous
        // member's state.
        if (!member.isActivated) {
            holder.activeBadge.setVisibility(View.VISIBLE);
        } else {
            holder.activeBadge.setVisibility(View.GONE);
        }


        // The divider is reset on every bind because rows are recycled; only the last position
        // hides it.
        if (position == getCount() - 1) { // 最后一个
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }


        holder.checkBox.setOnClickListener(new SimpleCheckBoxClickListener(this, position));
        // The check box is driven from member.isChecked, so the rebind after a tap shows the
        // previous tick cleared.
        holder.checkBox.setChecked(member.isChecked);

        // 非激活不能选
        if (!member.isActivated) {
            // Inactive members show no check box and cannot be picked from the list.
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    /**
     * Looks up the member at the row and opens page 2060 with its ucId under "ucid", using the
     * adapter's context.
     */
    void openProfile(int position) {
        GuildMemberInfo member = getMember(position);
        Bundle ucidParam = new Bundle();
        ucidParam.putLong("ucid", member.ucId);
        Navigator.openPage(context, 2060,
                ucidParam);
    }

    /**
     * Collects ticked members in list order, returning an empty list when no members are set.
     */
    @Override
    public List<GuildMemberInfo> getSelectedMembers() {
        List<GuildMemberInfo> selected = new ArrayList<GuildMemberInfo>();
        if (members != null) {
            for (GuildMemberInfo el : members) {
                if (el.isChecked) {
                    selected.add(el);
                }
            }
        }

        return selected;
    }

    /**
     * 加载更多
     */
    @Override
    public void addMembers(List<GuildMemberInfo> appendMs) {
        // Appends only to an existing non-empty list, in place, and then rebinds; an empty or
        // unset list ignores the page.
        if (members != null && members.size() > 0 && appendMs != null) {
            members.addAll(appendMs);
            notifyDataSetChanged();
        }
    }

    @Override
    public void setMembers(List<GuildMemberInfo> members) {
        // Replaces the list without rebinding and keeps the selectedPosition from the old list;
        // the rows change only after notifyDataSetChanged is called.
        this.members = members;
    }

    class SimpleMemberViewHolder {
        ImageView avatar;
        ImageView levelIcon;
        LinearLayout container;
        TextView nickname;
        TextView activeBadge;
        TextView titleText;
        TextView contributionText;
        TextView extraText;
        TextView designationText;
        View divider;
        CheckBox checkBox;
    }

}
