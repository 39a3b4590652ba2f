package unnamed;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

/**
 * Base of the guild member lists: holds the members shown and reports selection changes.
 */
public abstract class BaseMemberAdapter extends BaseAdapter {

    public interface SelectionListener {
        void onSelectionChanged(int position, int selectedCount, int maxCount);
    }

    protected Context context;

    public BaseMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public abstract void setMembers(List<GuildMemberInfo> members);

    public abstract void addMembers(List<GuildMemberInfo> members);

    public abstract List<GuildMemberInfo> getSelectedMembers();
}
