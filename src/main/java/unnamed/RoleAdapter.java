/*
 * Adapts a list of RoleOption entries to horizontal rows showing each option's name. Row views are
 * reused through a ViewHolder kept in each view's tag, a null list reports zero rows, and item ids
 * are simply the positions.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

public class RoleAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<RoleOption> roles;

    @Override
    public Object getItem(int position) {
        return getRole(position);
    }

    public RoleAdapter(Context context, List<RoleOption> roles) {
        inflater = LayoutInflater.from(context);
        this.roles = roles;
    }

    @Override
    public int getCount() {
        return roles != null ? roles.size() : 0;
    }


    public RoleOption getRole(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A recycled view already carries its holder, so the lookups run only for newly inflated
        // rows.
        if (view == null) {
            holder = new ViewHolder();
             view = inflater.inflate(R.layout.list_item_role, parent, false);
            holder.label = (TextView) view.findViewById(R.id.role_label);
            holder.divider = view.findViewById(R.id.divider);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        RoleOption role = getRole(position);
        holder.label.setText(role.name);
        // Only the last row hides its divider; with 3 options, position 2 has none and positions 0
        // and 1 show it.
        if (position == getCount() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }
        return view;
    }

    class ViewHolder {
        TextView label;
        View divider;
    }
}
