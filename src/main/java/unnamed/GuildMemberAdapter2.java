/*
 * Binds guild members to rows showing avatar, name, level and contribution, title, designation and
 * activation state, plus a horizontal strip of actions for each member. Each row's actions come
 * from a GuildMemberActionBuilder applied to the member and the configured role types, so
 * setRoleTypeHelper and setRoleTypes must be called before real rows are bound. Tapping an action
 * reports the row position and the action code to the select listener. The optional header row has
 * two buttons, and both report to the member-click listener. Placeholder mode replaces the data
 * with one hidden row.
 */
package unnamed;

import com.nostra13.universalimageloader.core.ImageLoader;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.velritia.cn.biz.base.ui.HorizontalListView;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

import java.util.ArrayList;
import java.util.List;

public class GuildMemberAdapter2 extends BaseAdapter implements HeaderProvider {
    /**
     * The list is held by reference; setMembers does not notify the list view, so callers must
     * call notifyDataSetChanged themselves.
     */
    private List<GuildMemberInfo> members;
    private final Context context;
    private LayoutInflater inflater;
    private GuildMemberActionBuilder roleTypeHelper;
    /**
     * Passed unchanged to getAvailableActions for every bound member row.
     */
    private int[] roleTypes;
    private OnMemberSelectListener selectListener;
    /**
     * When false, getHeaderView returns an empty View instead of the title row.
     */
    private boolean showTitleRow;

    public GuildMemberAdapter2(Context context, boolean showTitleRow) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.showTitleRow = showTitleRow;
    }

    public void setMembers(List<GuildMemberInfo> members) {
        this.members = members;
    }

    @Override
    public int getCount() {
        // In placeholder mode exactly one row is reported regardless of members, and a null list
        // counts as empty.
        return placeholderShown?1:(members == null ? 0 : members.size());
    }

    @Override
    public Object getItem(int position) {
        return getMember(position);
    }

    public GuildMemberInfo getMember(int position) {
        // There is no bounds or null check, so callers must pass a position below getCount from a
        // non-null list.
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        GuildMemberAdapter2.MemberViewHolder holder;
        if (convertView == null){
            holder = new GuildMemberAdapter2.MemberViewHolder();
            convertView = inflater.inflate(R.layout.view_new_apply_item, parent, false);
            holder.avatarView = ((ImageView)convertView.findViewById(R.id.iv_member_avatar));
            holder.badgeView = ((ImageView)convertView.findViewById(R.id.iv_member_captain));
            holder.nameView = ((TextView)convertView.findViewById(R.id.tv_member_name));
            holder.activationView = ((TextView)convertView.findViewById(R.id.activation));
            holder.levelView = ((TextView)convertView.findViewById(R.id.tv_member_level));
            holder.titleView = (TextView)convertView.findViewById(R.id.tv_member_title);
            holder.roleView =(TextView)convertView.findViewById(R.id.tv_member_role);
            holder.designationView =(TextView)convertView.findViewById(R.id.tv_member_designation);
            holder.dividerView = convertView.findViewById(R.id.divider_below);
            holder.roleListView = (HorizontalListView)convertView.findViewById(R.id.hlv_roles);
            // The click handler is created once per inflated view and stored on the strip. The
            // recycle branch updates its position, so a reused row reports its current position
            // rather than the one it was created for.
            GuildMemberAdapter2.ItemClickHandler handler = new GuildMemberAdapter2.ItemClickHandler(position);
            holder.roleListView.setOnItemClickListener(handler);
            convertView.setTag(holder);
        } else {
            holder = (GuildMemberAdapter2.MemberViewHolder)convertView.getTag();
            ((GuildMemberAdapter2.ItemClickHandler)holder.roleListView.getOnItemClickListener()).position = position;
        }

        // Each bind builds a fresh option list and a new RoleAdapter, so the strip never shows
        // options left over from the previous member.
        List<RoleOption> options = new ArrayList<RoleOption>();
        if(placeholderShown){
            // 占位行：放一个空选项并隐藏整行
            options.add(new RoleOption("",0));
            convertView.setVisibility(View.GONE);
        }else{
            convertView.setVisibility(View.VISIBLE);
            GuildMemberInfo info = getMember(position);
            // Both branches call the loader, so a recycled avatar view is rebound every time; an
            // empty URL is passed as null.
            if (!StringUtils.isEmpty(info.logoUrl)) {
                ImageLoader.getInstance().displayImage(info.logoUrl, holder.avatarView, ViewHelper.getDefaultOptions());
            } else {
                ImageLoader.getInstance().displayImage(null, holder.avatarView, ViewHelper.getDefaultOptions());
            }
            holder.nameView.setText(info.userName);
            // Example: a levelTitle of "Elder" gives "Elder | " followed by the contribution label
            // and the formatted contribution; with no levelTitle, the prefix and separator are
            // dropped.
            if (!TextUtils.isEmpty(info.levelTitle)) {
                holder.levelView.setText(info.levelTitle + " | "
                        + context.getString(R.string.contribution)
                        + String.format(context.getString(R.string.credits_in_rmb),
                        info.contribution));
            } else {
                holder.levelView.setText(context.getString(R.string.contribution)
                        + String.format(context.getString(R.string.credits_in_rmb),
                        info.contribution));
            }

            // The first title is shown only when it is non-empty and the member's role types do
            // not include 1. Otherwise the view is hidden, so a recycled row cannot show a stale
            // title.
            if(info.titles != null && info.titles.length > 0 &&
                    !GuildMemberActionBuilder.containsAny(info.roleTypes, new int[]{1}) && !StringUtils.isEmpty(info.titles[0])){
                holder.titleView.setText(info.titles[0]);
                holder.titleView.setVisibility(View.VISIBLE);
            }else{
                holder.titleView.setVisibility(View.GONE);
            }

            // The role and badge views are hidden on every bind and are never filled here.
            holder.roleView.setVisibility(View.GONE);

            if (!StringUtils.isEmpty(info.designation)) {
                holder.designationView.setVisibility(View.VISIBLE);
                holder.designationView.setText(String.format(context.getString(
                        R.string.designation), info.designation));
            } else {
                holder.designationView.setVisibility(View.GONE);
            }


            holder.badgeView.setVisibility(View.GONE);


            if (!info.isActivated) {
                holder.activationView.setVisibility(View.VISIBLE);
            } else {
                holder.activationView.setVisibility(View.GONE);
            }
            // Requires roleTypeHelper to have been set; a null helper throws here for any real
            // row.
            options = roleTypeHelper.getAvailableActions(info,
                    roleTypes);
        }

        RoleAdapter roleAdapter = new RoleAdapter(context,options);
        holder.roleListView.setAdapter(roleAdapter);
        // In placeholder mode getCount is 1, so the single hidden row counts as the last one.
        if (position == getCount() - 1) {// 最后一项不显示分隔线
            holder.dividerView.setVisibility(View.GONE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, final ViewGroup parent) {
        GuildMemberAdapter2.TitleViewHolder holder;
        // Views are inflated and wired only once per header view; a recycled header keeps the
        // listeners it was given.
        if(showTitleRow){
            if (convertView == null){
                holder = new GuildMemberAdapter2.TitleViewHolder();
                convertView = inflater.inflate(R.layout.view_list_title, parent, false);
                holder.actionButton = ((TextView) convertView.findViewById(R.id.sort_order_header));
                holder.secondaryButton = ((TextView) convertView.findViewById(R.id.sort_orderby_header));
                holder.actionButton.setOnClickListener(new NameClickListener(this));
                holder.secondaryButton.setOnClickListener(new ActionClickListener(this));
                convertView.setTag(holder);
            } else {
                holder = (GuildMemberAdapter2.TitleViewHolder) convertView.getTag();
            }
        }else{
            // In this mode a fresh empty View is created on every call, and convertView is
            // ignored.
            convertView = new View(parent.getContext());
        }
        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // Every position returns the same header id.
        return 1;
    }

    /**
     * Package-private so NameClickListener and ActionClickListener can read it when a header
     * button is clicked; while it is null, those clicks are ignored.
     */
    OnMemberClickListener clickListener;

    public void setClickListener(OnMemberClickListener listener) {
        clickListener = listener;
    }

    public static abstract interface OnMemberClickListener {
        public abstract void onMemberClick(View view);
    }

    class MemberViewHolder {
        TextView activationView;
        ImageView avatarView;
        ImageView badgeView;
        HorizontalListView roleListView;
        TextView nameView;
        TextView levelView;
        TextView titleView;
        TextView roleView;
        TextView designationView;
        View dividerView;
    }

    public static interface OnMemberSelectListener{
        public void onMemberSelect(View view,int position, int action);
    }

    class TitleViewHolder {
        TextView actionButton;
        TextView secondaryButton;
    }

    public void setRoleTypeHelper(GuildMemberActionBuilder helper) {
        this.roleTypeHelper = helper;
    }

    public void setRoleTypes(int[] types){
        this.roleTypes = types;
    }

    /**
     * An inner class, so it reads the adapter's current selectListener at click time. Its position
     * field is the member row, while the callback's position is the index within the action strip.
     */
    class ItemClickHandler implements AdapterView.OnItemClickListener {
        private int position;
        public ItemClickHandler(int position){
            this.position = position;
        }
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(selectListener != null){
                // The action code is looked up from the strip's RoleAdapter at the tapped index
                // and reported together with the member row position.
                int action = ((RoleAdapter)parent.getAdapter()).getRole(position).code;
                selectListener.onMemberSelect(view, this.position, action);
            }
        }
    }

    private boolean placeholderShown;

    public void setSelectListener(OnMemberSelectListener listener){
        this.selectListener = listener;
    }

    /**
     * Does not notify the list; call notifyDataSetChanged afterward so getCount and getView pick
     * up the change.
     */
    public void setPlaceholderShown(boolean shown){
        placeholderShown = shown;
    }

}
