/*
 * Backs a checkable list of guild members held in members, which the listener classes also use.
 * getView binds each row and attaches listeners that carry the row position. MemberCheckListener
 * writes the checkbox state straight into the member object and reports to MemberActionListener,
 * while the avatar and tag listeners call openMemberProfile. Selection lives on each
 * GuildMemberInfo, so getSelectedMembers, getCheckedCount, selectAll and deselectAll all read or
 * write those flags.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.os.Bundle;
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
 * 公会成员列表的适配器
 */
public class GuildMemberAdapter extends BaseMemberAdapter {

	MemberActionListener listener;

	// 公会成员列表
	List<GuildMemberInfo> members;

	/**
	 * Set by the constructor; 1 opens the member page through Navigator, and any other value opens
	 * the user page.
	 */
	private int mode = -1;

	@Override
	public Object getItem(int position) {
		return getMember(position);
	}

	public GuildMemberAdapter(Context context, MemberActionListener listener, int mode) {
		super(context);
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public void setMembers(List<GuildMemberInfo> members) {
		// Stores the list without calling notifyDataSetChanged, so the caller must refresh the
		// view.
		this.members = members;
	}

	@Override
	public int getCount() {
		return members != null ? members.size() : 0;
	}

	public GuildMemberInfo getMember(int position) {
		// Returns null for a missing or empty list; a position outside a non-empty list throws
		// from List.get.
		return (members != null && members.size() > 0) ? members.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Rows are recycled through the holder, so every view state below is set on each bind,
		// both the visible and the gone case.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.ngc_guild_item_member, parent, false);

			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.levelIcon = (ImageView) convertView.findViewById(R.id.icon_level);
			viewHolder.tagContainer = (LinearLayout) convertView.findViewById(R.id.guild_tag_container);

			viewHolder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.inactiveView = (TextView) convertView.findViewById(R.id.tv_not_available);
			viewHolder.contributionView = (TextView) convertView.findViewById(R.id.tv_contribution);
			viewHolder.titleView = (TextView) convertView.findViewById(R.id.tv_title);
			viewHolder.spokesmanView = (TextView) convertView.findViewById(R.id.spoke_man);
			viewHolder.designationView = (TextView) convertView.findViewById(R.id.tv_designation);

			viewHolder.divider = convertView.findViewById(R.id.divider);

			viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkbox);

			// 显示Check box
			viewHolder.checkBox.setVisibility(View.VISIBLE);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		GuildMemberInfo member = getMember(position);

		// 设置用户头像
		ImageLoader.getInstance().displayImage(member.logoUrl, viewHolder.avatar, ViewHelper.getDefaultOptions());
		// New listeners are made on each bind so they carry the current position, since a recycled
		// row may now show a different member.
		viewHolder.avatar.setOnClickListener(new MemberAvatarClickListener(this, position));

		viewHolder.tagContainer.setClickable(true);
		viewHolder.tagContainer.setOnClickListener(new MemberItemClickListener3(this, position));

		// 设置用户昵称
		viewHolder.nameView.setText(member.userName);
		// 设置用户贡献值
		viewHolder.contributionView.setText(String.format(context.getString(R.string.contribution_label), member.contribution));
		// 设置称号或职位
		if (member.titles == null || member.titles.length <= 0 || GuildMemberActionBuilder.containsAny(member.roleTypes, new int[] { 1 })) {
			// The title is hidden when the member has no titles or has role 1; otherwise only the
			// first title is shown.
			viewHolder.titleView.setVisibility(View.GONE);
		} else {
			// 取数组中的第一项
			viewHolder.titleView.setText(member.titles[0]);
			viewHolder.titleView.setVisibility(View.VISIBLE);
		}

		// 发言人需特殊标记
		viewHolder.spokesmanView.setVisibility(member.isSpokesman ? View.VISIBLE : View.GONE);

		// 设置备注
		if (!StringUtils.isEmpty(member.designation)) {
			viewHolder.designationView.setVisibility(View.VISIBLE);
			viewHolder.designationView.setText(String.format(context.getString(R.string.dot_with_string), member.designation));
		} else {
			viewHolder.designationView.setVisibility(View.GONE);
		}
		RoleIconHelper.setRoleIcon(viewHolder.levelIcon, member.level);

		// 账号未激活时显示提示
		if (!member.isActivated) {
			viewHolder.inactiveView.setVisibility(View.VISIBLE);
		} else {
			viewHolder.inactiveView.setVisibility(View.GONE);
		}

		// 最后一项时不显示分割线
		if (position == getCount() - 1) {
			viewHolder.divider.setVisibility(View.GONE);
		} else {
			viewHolder.divider.setVisibility(View.VISIBLE);
		}

		// 设置check box被点击的监听事件
		viewHolder.checkBox.setOnClickListener(new MemberCheckListener(this, position));
		// The click listener is attached before setChecked; a click listener, unlike a
		// check-change listener, is not fired by this change made in code.
		viewHolder.checkBox.setChecked(member.isChecked);

		return convertView;
	}

	/**
	 * 打开成员资料页
	 */
	void openMemberProfile(int position) {
		// item is null when the list is empty, so this is only reached from a bound row.
		GuildMemberInfo item = getMember(position);

		Bundle args = new Bundle();
		args.putLong("ucid", item.ucId);

		if (mode == 1) {
			Navigator.startPageFrom(context, 2060, args);
		} else {
			UserPageOpener.openUserPage(String.valueOf(item.ucId), 2, null);
		}
	}

	/**
	 * 返回被选中的成员列表
	 * 
	 * @return checked member list
	 */
	@Override
	public List<GuildMemberInfo> getSelectedMembers() {
		// members must be set first; unlike getCheckedCount, this loop has no null check.
		List<GuildMemberInfo> checkedMembers = new ArrayList<GuildMemberInfo>();

		for (GuildMemberInfo member : members) {
			if (member.isChecked) {
				checkedMembers.add(member);
			}
		}

		return checkedMembers;
	}

	/**
	 * 获取已选中的数目
	 * 
	 * @return count of checked member
	 */
	public int getCheckedCount() {
		int counter = 0;

		if (members != null) {
			for (GuildMemberInfo member : members) {
				if (member.isChecked) {
					counter++;
				}
			}
		}

		return counter;
	}

	@Override
	public void addMembers(List<GuildMemberInfo> memberlist) {
		// Appends only to an existing non-empty list; when nothing has been loaded yet the new
		// members are ignored, and setMembers is the way to fill it.
		if (members != null && members.size() > 0 && memberlist != null) {
			members.addAll(memberlist);
			notifyDataSetChanged();
		}
	}

	/**
	 * 选中所有成员
	 */
	public void selectAll() {
		// Requires members to be set; the flags live on the member objects, and
		// notifyDataSetChanged redraws the checkboxes.
		for (GuildMemberInfo gmi : members) {
			gmi.isChecked = true;
		}
		notifyDataSetChanged();
	}

	/**
	 * 取消所有成员的选中状态
	 */
	public void deselectAll() {
		for (GuildMemberInfo gmi : members) {
			gmi.isChecked = false;
		}
		notifyDataSetChanged();
	}

	/**
	 * Caches the row's child views, so findViewById runs only when a row is inflated.
	 */
	class ViewHolder {
		ImageView avatar;
		ImageView levelIcon;

		LinearLayout tagContainer;

		TextView nameView;
		TextView inactiveView;
		TextView contributionView;
		TextView titleView;
		TextView spokesmanView;
		TextView designationView;

		View divider;

		CheckBox checkBox;

	}

	/**
	 * Implemented by the screen hosting the list; called after the member's isChecked flag has
	 * already been updated.
	 */
	public interface MemberActionListener {
		/**
		 * 成员的选中状态改变时回调
		 * @param position 被点击成员的位置
		 */
		public void onMemberCheckChanged(int position);

	}

}
