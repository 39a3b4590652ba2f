/*
 * Adapter for a member list where rows can be ticked to choose members under a count limit.
 * getView binds each row and attaches click handlers. The check box handler calls applySelection
 * or applySelectionWithLimit depending on mode; these set member.isChecked and keep selectedCount
 * in step, after which the handler rebinds the list and reports to the SelectionListener. The
 * selection lives on the member objects, so getSelectedMembers collects the members whose flag is
 * set. The mode also decides which rows show a check box and which show a badge instead.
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
import android.widget.Toast;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 适用于成员选择的adapter
 */
public class SelectableMemberAdapter extends BaseMemberAdapter {
    /**
     * Selection mode set through setLimits; the values 3, 4, 5, 6 and 10 pick the special cases
     * handled here and in CheckBoxClickListener.
     */
    int mode;
    /**
     * Upper bound on ticked rows, used by both selection rules; in applySelection, outside modes 5
     * and 6, a value of 0 means no bound.
     */
    int maxSelectable;
    BaseMemberAdapter.SelectionListener selectionListener;
    /**
     * Running count of ticked rows, raised and lowered by the selection methods; resetSelection
     * sets it to 0 without clearing any isChecked flags.
     */
    int selectedCount;
    /**
     * Second bound, used only by applySelectionWithLimit when it is not above maxSelectable.
     */
    int selectLimit;
    private List<GuildMemberInfo> members;
    /**
     * String searched for each member's ucId in mode 6; rows whose id is found get the badge
     * instead of a check box.
     */
    private String ucIdFilter;

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public SelectableMemberAdapter(Context context, BaseMemberAdapter.SelectionListener selectionListener) {
        super(context);
        this.selectionListener = selectionListener;
    }

    public void setMaxSelectable(int maxSelectable) {
        this.maxSelectable = maxSelectable;
    }

    public void setLimits(int selectLimit, int selectMode) {
        this.selectLimit = selectLimit;
        this.mode = selectMode;
    }

    @Override
    public void setMembers(List<GuildMemberInfo> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members != null ? members.size() : 0;
    }

    public GuildMemberInfo getMember(int position) {
        // Returns null for a null or empty list; with a non-empty list, a position outside it
        // still throws.
        return members != null && members.size() > 0 ? members.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectableMemberViewHolder holder;
        if (convertView == null) {
            holder = new SelectableMemberViewHolder();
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
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.spokesmanBadge = (TextView) convertView.findViewById(R.id.show_only_text);
            convertView.setTag(holder);
        } else {
            holder = (SelectableMemberViewHolder) convertView.getTag();
        }

        GuildMemberInfo member = getMember(position);
        ImageLoader.getInstance().displayImage(member.logoUrl, holder.avatar, ViewHelper.getDefaultOptions());
        holder.avatar.setOnClickListener(new AvatarClickListener(this, position));
        holder.container.setClickable(true);
        holder.container.setOnClickListener(new ItemContainerClickListener(this, position));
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
            // The title is hidden when there are no titles or when roleTypes contains 1; that role
            // check wins even when titles exist.
            holder.titleText.setVisibility(View.GONE);
        } else {
            holder.titleText.setText(member.titles[0]);
            holder.titleText.setVisibility(View.VISIBLE);
        }

        // Designation
        if (!StringUtils.isEmpty(member.designation)) {
            holder.designationText.setVisibility(View.VISIBLE);
            holder.designationText.setText(String.format(context.getString(R.string.designation_format), member.designation));
        } else {
            holder.designationText.setVisibility(View.GONE);
        }

        RoleIconHelper.setRoleIcon(holder.levelIcon, member.level);

        if (!member.isActivated) {
            holder.activeBadge.setVisibility(View.VISIBLE);
        } else {
            holder.activeBadge.setVisibility(View.GONE);
        }


        // The divider is set on every bind because rows are recycled; only the last position hides
        // it.
        if (position == getCount() - 1) { // 最后一个
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        // This replaces the AvatarClickListener set earlier on the same view, so an avatar tap
        // goes through ProfileClickListener.
        holder.avatar.setOnClickListener(new ProfileClickListener(this, member));
        holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
        // The check box mirrors member.isChecked on every bind, which is what lets a rebind undo a
        // refused tick.
        holder.checkBox.setChecked(member.isChecked);

        //选择发言人
        if (mode == 5) {
            // In mode 5, a member already flagged isSpokesman gets the badge and no check box, so
            // that member cannot be ticked.
            if (member.isSpokesman) { //现任发言人
                holder.spokesmanBadge.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.spokesmanBadge.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        // ucIdFilter中的成员不可选
        if (mode == 6) {
            // Substring search for the decimal ucId in the filter string; a null or empty filter
            // leaves every row selectable. Example: filter "1001,1002" hides the check box for
            // ucId 1002.
            if (TextUtils.isEmpty(ucIdFilter) || ucIdFilter.indexOf("" + member.ucId) < 0) {
                holder.spokesmanBadge.setVisibility(View.GONE);
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.spokesmanBadge.setVisibility(View.VISIBLE);
                holder.checkBox.setVisibility(View.GONE);
            }
        }

        // 非激活不能多选
        if (!member.isActivated) {
            // This runs last, so an inactive member loses the check box in every mode, overriding
            // the mode 5 and 6 choices above.
            holder.checkBox.setVisibility(View.GONE);
        } else {
            if (mode != 6 && mode != 5) {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
        }

        return convertView;
    }

    /**
     * Looks up the member at the row and opens page 2060 with its ucId under "ucid", passing the
     * adapter's context to the navigator.
     */
    final void openProfile(int position) {
        GuildMemberInfo member = getMember(position);
        Bundle ucidParam = new Bundle();
        ucidParam.putLong("ucid", member.ucId);
        Navigator.openPage(context, 2060,
                ucidParam);
    }

    /**
     * Plain selection rule. A tick is accepted only while selectedCount is below maxSelectable. In
     * modes 5 and 6 a refusal shows a toast; in other modes a maxSelectable of 0 accepts without
     * limit and a refusal is silent. An untick is always accepted. Example: in mode 5 with
     * maxSelectable 2 and count 2, the tick is refused, isChecked stays false and the rebind
     * clears the box.
     */
    final void applySelection(CheckBox checkBox, int position, int maxSelectable) {
        if (checkBox.isChecked()) {
            if (this.mode == 5 || this.mode == 6) {
                if (selectedCount < maxSelectable) {
                    members.get(position).isChecked = checkBox.isChecked();
                    ++selectedCount;
                } else {
                    if (this.mode == 5) {
                        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.at_last_own_two_admins);
                    } else {
                        BrivoViaClientApplication.getAppInstance().showToastRes(R.string.at_least_one_normal_admin);
                    }
                }

            } else if (maxSelectable == 0 || selectedCount < maxSelectable) {
                members.get(position).isChecked = checkBox.isChecked();
                ++selectedCount;
            }
        } else {
            members.get(position).isChecked = checkBox.isChecked();
            --selectedCount;
        }
    }

    /**
     * Rule used by the check box handler in modes 3, 4 and 10, where the effective bound is the
     * smaller of selectLimit and maxSelectable. Example: with selectLimit 5 and maxSelectable 20,
     * the bound is 5 and a full list shows the mode-specific toast. With selectLimit 30 and
     * maxSelectable 20, the bound is 20 and a fixed text toast is shown.
     */
    final void applySelectionWithLimit(CheckBox checkBox, int position, int selectLimit, int maxSelectable) {
        if (checkBox.isChecked()) {
            if (selectLimit > maxSelectable) {
                if (selectedCount < maxSelectable) {
                    members.get(position).isChecked = checkBox.isChecked();
                    ++selectedCount;
                } else {
                    Toast.makeText(context, "说好的只能批量处理20条记录呢~", Toast.LENGTH_SHORT).show();
                }

            } else {
                if (selectedCount < selectLimit) {
                    members.get(position).isChecked = checkBox.isChecked();
                    ++selectedCount;
                } else {
                    if (mode == 10) {
                        Toast.makeText(context, context.getString(R.string.too_much_handler_to_one_record), Toast.LENGTH_SHORT).show();

                    } else {
                        Toast.makeText(context, context.getString(R.string.no_more_handler_to_one_record), Toast.LENGTH_SHORT).show();
                    }

                }
            }

        } else {
            members.get(position).isChecked = checkBox.isChecked();
            --selectedCount;
        }
    }

    /**
     * Collects the members whose isChecked flag is set, in list order; returns an empty list when
     * no members are set.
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
     * Only the counter is cleared; ticks still set on members stay visible and are still returned
     * by getSelectedMembers.
     */
    public void resetSelection() {
        selectedCount = 0;
    }

    /**
     * 加载更多
     */
    @Override
    public void addMembers(List<GuildMemberInfo> appendMs) {
        // Appends only to an existing non-empty list, in place, so an empty or unset adapter
        // ignores the page; the first load goes through setMembers.
        if (members != null && members.size() > 0 && appendMs != null) {
            members.addAll(appendMs);
            notifyDataSetChanged();
        }
    }

    public void setUcIdFilter(String ucIdFilter) {
        this.ucIdFilter = ucIdFilter;
    }

    class SelectableMemberViewHolder {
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
        TextView spokesmanBadge; //发言人
    }

}
