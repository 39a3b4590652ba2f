/*
 * Fits the shared group info screen to a guild. setupViews titles the page, shows loading on
 * disturbRow and asks GuildManager for the guild id. GroupInfoCallback5 then requests the group
 * data, and GroupInfoRequestListener3 passes the result to bindGroupInfo, which fills the
 * inherited views with guild fields and gives several rows a new use. Clicks on the id view, the
 * search row and the member area are handled here; other ids go to the base class.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import cn.brivovia.im.biz.model.ArmyAndGuildGroupInfo;
import cn.brivovia.im.biz.model.BaseGroupInfo;

public class GuildInfoFragment extends GroupInfoBaseFragment {

    @Override
    protected void setupViews() {
        setTitle(getString(R.string.guild));
        ViewHelper.setLoadingVisible(disturbRow, true);
        GuildManager.getInstance().fetchGuildId(new GroupInfoCallback5(this));
    }

    @Override
    protected void bindGroupInfo(BaseGroupInfo baseInfo) {
        // Nothing is bound while isAdded() is false or no info arrived. The cast below requires an
        // ArmyAndGuildGroupInfo.
        if (isAdded() && baseInfo != null) {
            ArmyAndGuildGroupInfo armyAndGuildGroupInfo = (ArmyAndGuildGroupInfo) baseInfo;
            // Stored first, because the logo below is read from this field.
            this.groupInfo = baseInfo;
            this.titleRow.setVisibility(View.VISIBLE);
            ImageLoaderUtils.displayWithPlaceholder(this.avatarImage, this.groupInfo.groupLogoUrl, R.drawable.creategroup_grouplogo);
            this.nameText.setText(armyAndGuildGroupInfo.groupName);
            SpanTextBuilder spanBuilder = new SpanTextBuilder(getActivity());
            // Builds two colored segments: the gray label followed by the owner name in orange.
            spanBuilder.setColorRes(R.color.common_gray).append(getString(R.string.group_admin)).setColorRes(R.color.common_orange).append(armyAndGuildGroupInfo.ownerName);
            this.idText.setText(spanBuilder.getSpannable());
            this.gameIdText.setText(armyAndGuildGroupInfo.gameName);
            this.recvTitleText.setText(getString(R.string.group_member2));
            // Concatenating with "" turns the count into a string; TextView.setText(int) would
            // take it as a resource id.
            this.recvSubText.setText("" + armyAndGuildGroupInfo.totalMember);
            this.clearText.setText(getString(R.string.chat_history_text));
            // The clear and quit rows are reused here to show the chat history label and the
            // announcement.
            this.quitText.setText(armyAndGuildGroupInfo.announcement);
            this.gameRow.setVisibility(View.GONE);
            this.clearHistoryRow.setVisibility(View.GONE);
            this.idText.setOnClickListener(this);
            refreshPermissionViews();
            this.noticeRow.setOnClickListener(this);
            this.logoImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.group_id_view:
                // guildId is the value stored by GroupInfoCallback5.
                String url = "/guild/home.html?pagetype=common&guildId=" + this.guildId;
                JsonUtils.switchToPageByTab("common", -1, url, null);
                break;
            case R.id.search_record_row:
                openChatSearch();
                break;
            default:
                super.onClick(v);
                break;
                case R.id.member_area:
                    Bundle args = new Bundle();
                    args.putBoolean("ismanager", false);
                    // If groupInfo is still null, the exception is caught and only the guild id
                    // goes in, as a long instead of an int; the (int) cast narrows the long guild
                    // id.
                    try {
                        args.putLong("groupId", groupInfo.groupId);
                        args.putInt("guildId", (int) guildId);
                    } catch (Exception e) {
                        args.putLong("guildId", guildId);
                        e.printStackTrace();
                    }
                    startSubPage(2000, args);
                    StatManager.getInstance().incrementCount("pg_guildmbr`imltszy_all``");
                    break;
        }
    }
}
