/*
 * Click handler that holds one member rather than a position; it puts the member's ucId into a
 * bundle under the key "ucid" and opens page 2060 through the navigator.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.guild.biz.management.member.model.GuildMemberInfo;

class ProfileClickListener implements View.OnClickListener {
    final GuildMemberInfo member;
    final SelectableMemberAdapter owner;

    ProfileClickListener(SelectableMemberAdapter owner, GuildMemberInfo member) {
        this.owner = owner;
        this.member = member;
    }

    @Override
    public void onClick(View v) {
        Bundle ucidParam = new Bundle();
        ucidParam.putLong("ucid", member.ucId);
        Navigator.openPage(2060,
                ucidParam);
    }
}
