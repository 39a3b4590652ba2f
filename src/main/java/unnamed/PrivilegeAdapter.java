/*
 * Feeds privilege tiles to a grid: each row shows an icon chosen by privilege code, the name, and
 * a check mark driven by a per-position flag array. Every setPrivileges call recreates that array
 * with all flags at zero, so marks set with setChecked must be applied again after the list
 * changes.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.brivovia.guild.biz.management.guildmanager.model.PrivilegeInfo;

import java.util.List;

/**
 * 权限的适配器
 * 
 */
public class PrivilegeAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	List<PrivilegeInfo> privileges;
	/**
	 * One flag per position, where 1 makes the check mark visible; it has the same length as
	 * privileges.
	 */
	private byte[] checkedStates;

	public PrivilegeAdapter(Context context) {
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);
	}
	
	public void setPrivileges(List<PrivilegeInfo> privileges) {
		this.privileges = privileges;
		// A null list gives an empty flag array and a count of 0.
		checkedStates = new byte[this.privileges == null? 0 : this.privileges.size()];
	}
	
	/**
	 * Marks every position whose code equals the given one, and an empty code changes nothing;
	 * callers must call notifyDataSetChanged to redraw.
	 */
	public void setChecked(String code, boolean isChecked) {
		if (TextUtils.isEmpty(code)) {
			return;
		}
		int size = getCount();
		for (int i = 0; i < size; i++) {
			if (code.equals(privileges.get(i).code)) {
				checkedStates[i] = (byte) (isChecked? 1 : 0);
			}
		}
	}

	public int getCount() {
		return privileges != null ? privileges.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return getPrivilege(position);
	}

	public PrivilegeInfo getPrivilege(int index) {
		return privileges.get(index);
	}

	/**
	 * Ids are not used, so every row reports 0.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView,ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are recycled: a new row is inflated and its views cached in a ViewHolder tag, and a
		// recycled row reuses the cached views.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.guild_privilege_item, null);
			holder = new ViewHolder();
			holder.nameView = (TextView) convertView.findViewById(R.id.guild_name);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.checkView  = (ImageView) convertView.findViewById(R.id.g_checkbox);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		PrivilegeInfo item = getPrivilege(position);
		
		Drawable icon = getIconDrawable(item.code);
		holder.icon.setImageDrawable(icon);
		holder.nameView.setText(item.name);
		// INVISIBLE rather than GONE keeps the mark's space reserved in the row.
		holder.checkView.setVisibility(checkedStates[position] == 1? View.VISIBLE : View.INVISIBLE);

		return convertView;
	}

	/**
	 * Compares against code strings from resources; an unknown code returns null, which clears the
	 * icon.
	 */
	private Drawable getIconDrawable(String privilegeCode) {
		Drawable icon = null;
		if (context.getString(R.string.privilege_code_member).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_6);
		} else if (context.getString(R.string.privilege_code_army_group).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_5);
		} else if (context.getString(R.string.privilege_code_warehouse).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_9);
		} else if (context.getString(R.string.privilege_code_notice).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_7);
		} else if (context.getString(R.string.privilege_code_trumpet).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_4);
		} else if (context.getString(R.string.privilege_code_settle_game).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_3);
		} else if (context.getString(R.string.privilege_code_todo).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon);
		} else if (context.getString(R.string.privilege_code_custom_home).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_2);
		} else if (context.getString(R.string.privilege_code_setting).equals(privilegeCode)) {
			icon = context.getResources().getDrawable(R.drawable.privilege_icon_8);
		}
		return icon;
	}

	class ViewHolder {
		private TextView nameView;
		private ImageView icon;
		private ImageView checkView;

		private ViewHolder() {}
	}
}
