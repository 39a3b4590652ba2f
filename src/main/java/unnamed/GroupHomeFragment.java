/*
 * Opens and fills a non-editable info page for one group. openGroupPage packs groupId, type and
 * guildId into the page extras, and setupViews reads them back. setupViews then shows loading on
 * disturbRow, sets the title and starts one of three async paths: a search request for common
 * groups, a member request when a guild id is already known, or a guild id lookup that later
 * resumes the member request through requestGroupInfo. Successful responses end in bindGroupInfo,
 * which stores the result in groupInfo and sets the labels for an army, guild or plain group.
 * onClick then reads that stored groupInfo to choose between chat search and joining.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;

/**
 * guildId and groupInfo are not declared here, so they come from the superclass. guildId is also
 * written by GuildIdRequestListener before it calls requestGroupInfo.
 */
public class GroupHomeFragment extends GroupInfoBaseFragment {

    /**
     * Read from the "groupId" extra in setupViews and passed to both the search request and the
     * member request.
     */
    private long groupId;

    /**
     * Read from the "type" extra. It picks the title and the request path in setupViews, and is
     * sent with the member request.
     */
    private int groupType;

    /**
     * The three keys written here must match the ones setupViews reads back; note that groupType
     * is stored under "type", not "groupType".
     */
    public static void openGroupPage(final BaseGroupFragment page, long guildId, final long groupId, final int groupType) {
        final Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putInt("type", groupType);
        bundle.putLong("guildId", guildId);
        page.startSubPage(3069, bundle);
    }

    @Override
    protected void setupViews() {
        Bundle bundle = getExtras();
        // Loading is shown before any request starts. Each listener that finishes the load hides
        // it again, on success and on error.
        ViewHelper.setLoadingVisible(disturbRow, true);

        groupId = bundle.getLong("groupId");
        // When the extra is absent, getLong returns 0, so a non-common group goes through the
        // guild id lookup below.
        guildId = bundle.getLong("guildId");
        groupType = bundle.getInt("type");
        updateTitle(groupType);

        // GROUP_TYPE_COMMON goes through the group search request. Every other type needs a guild id before
        // the member request can be sent.
        if (groupType == BaseGroupInfo.GROUP_TYPE_COMMON) {
            long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                    ApiRequestFactory.createGroupSearchCombineRequest(userId, this.groupId, BaseGroupInfo.GROUP_TYPE_COMMON),
                    new GroupSearchRequestListener(this));
        } else {
            long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
            if (guildId < 1) {
                // The callback stores the fetched id in guildId before it calls requestGroupInfo,
                // so the member request waits until the lookup has finished.
                GuildManager.getInstance().fetchGuildId(new GuildIdRequestListener(this, userId));
            } else {
                requestGroupInfo(userId);
            }
        }
    }

    /**
     * Package-private so GuildIdRequestListener can resume here. It sends whatever guildId holds
     * at call time, so guildId must already be set.
     */
    void requestGroupInfo(long userId) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(
                ApiRequestFactory.createGroupMemberCombine40004Request(userId, groupId, this.guildId, groupType),
                new BaseGroupInfoRequestListener(this));
    }

    /**
     * Does nothing once the page is inactive. GROUP_TYPE_COMMON and GROUP_TYPE_ARMY have their own titles; any other value
     * gets the third one.
     */
    private void updateTitle(int groupType) {
        if (!isActive()) return;
        if (groupType == BaseGroupInfo.GROUP_TYPE_COMMON) {
            setTitle(getString(R.string.im_group_title_group));
        } else if (groupType == BaseGroupInfo.GROUP_TYPE_ARMY) {
            setTitle(getString(R.string.im_group_title_army));
        } else {
            setTitle(getString(R.string.im_group_title_guild));
        }
    }

    @Override
    protected void bindGroupInfo(BaseGroupInfo info) {
        // Listeners call this after async requests. An inactive page or a null result leaves every
        // view untouched, including the hidden titleRow.
        if (!isActive()) return;
        if (info == null) {
            return;
        }

        // onClick later reads this stored value for isJoined and isArmyGroup.
        groupInfo = info;

        titleRow.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayWithPlaceholder(avatarImage, groupInfo.groupLogoUrl, R.drawable.im_group_logo_default);
        nameText.setText(info.groupName);

        // Army and guild groups get an owner line built with SpanTextBuilder, in the label colour
        // and then the name colour. The last branch instead shows the group id, hidden or plain,
        // and casts groupInfo to GroupInfo to read isHiddenGroupId.
        if (groupInfo.isArmyGroup()) {
            idText.setText(getString(R.string.im_army_owner, info.ownerName));
            recvTitleText.setText(getString(R.string.im_group_receive_army));
            clearText.setText(getString(R.string.im_group_clear_army));
            gameNameText.setText(getString(R.string.im_group_game));
            SpanTextBuilder spanTextBuilder = new SpanTextBuilder(getActivity());
            spanTextBuilder.setColorRes(R.color.im_owner_label).append(getString(R.string.im_army_owner)).setColorRes(R.color.im_owner_name).append(groupInfo.ownerName);
            idText.setText(spanTextBuilder.getSpannable());
            if (info.isJoined()) {
                quitButton.setText(getString(R.string.im_army_quit));
            } else {
                quitButton.setText(getString(R.string.im_army_join));
            }
            quitButton.setVisibility(View.VISIBLE);
            permissionRow.setVisibility(View.VISIBLE);

            permissionText.setText(groupInfo.getJoinPermission());
        } else if (groupInfo.isGuildGroup()) {
            SpanTextBuilder spanTextBuilder = new SpanTextBuilder(getActivity());
            spanTextBuilder.setColorRes(R.color.im_owner_label).append(getString(R.string.im_guild_owner)).setColorRes(R.color.im_owner_name).append(groupInfo.ownerName);
            idText.setText(spanTextBuilder.getSpannable());
            recvTitleText.setText(getString(R.string.im_guild_messages));
            gameRow.setVisibility(View.GONE);
            clearText.setText(getString(R.string.im_group_clear_guild));
            // Guild groups show the quit button only to members. Army and plain groups always show
            // it, with join or quit text chosen by membership.
            if (info.isJoined()) {
                quitButton.setVisibility(View.VISIBLE);
                quitButton.setText(getString(R.string.im_guild_group_quit));
            } else {
                quitButton.setVisibility(View.GONE);
            }
            permissionRow.setVisibility(View.GONE);
        } else {
            nameText.setText(info.groupName);
            if ((((GroupInfo) groupInfo).isHiddenGroupId)) {
                idText.setText(getString(R.string.im_group_id_hidden, info.groupId));
            } else {
                idText.setText(getString(R.string.im_group_id, info.groupId));
            }
            if (info.isJoined()) {
                quitButton.setText(getString(R.string.im_group_quit));
            } else {
                quitButton.setText(getString(R.string.im_group_join));
            }
            quitButton.setVisibility(View.VISIBLE);
            permissionRow.setVisibility(View.VISIBLE);
            permissionText.setText(groupInfo.getJoinPermission());
        }
        quitButton.setBackgroundResource(R.drawable.im_quit_button_bg);

        // A gameId below 1 shows the no-game string in place of a name; for example, gameId 0
        // shows R.string.im_group_no_game instead of gameName.
        if (groupInfo.gameId < 1) {
            gameIdText.setText(R.string.im_group_no_game);
        } else {
            gameIdText.setText(groupInfo.gameName);
        }
        // The member count goes into recvSubText and the announcement into quitText, whatever the
        // group type.
        recvSubText.setText(String.valueOf(info.totalMember));
        quitText.setText(info.announcement);

        //不可编辑
        gameRow.setEnabled(false);
        recvRow.setEnabled(false);

        // These views are hidden for all three group types, after the branch above has run.
        gameArrow.setVisibility(View.GONE);
        toggleRow.setVisibility(View.GONE);
        clearHistoryRow.setVisibility(View.GONE);

        memberRow.setVisibility(View.GONE);
        inviteRow.setVisibility(View.GONE);
        quitArrow.setVisibility(View.GONE);
        recvArrow.setVisibility(View.GONE);

    }

    @Override
    public void onClick(View v) {
        // The join/quit button opens chat search for members and starts a join for non-members.
        // Army groups log a stat in both cases, with guildId as the value on join.
        switch (v.getId()) {
            case R.id.quit_button:
                if (groupInfo.isJoined()) {
                    if (groupInfo.isArmyGroup()) {
                        StatManager.getInstance().addStatWithValue("ghjtzl_all", "jtq");
                    }
                    openChatSearch();
                } else {
                    if (groupInfo.isArmyGroup()) {
                        StatManager.getInstance().addStatWithValue("ghjtzl_all", String.valueOf(guildId));
                    }
                    onJoinClicked();
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        // A successful quit closes this page. Every other message type goes to the superclass.
        switch (message.type) {
            case IM_QUIT_GROUP_SUCCESS:
                closeSubActivity();
                break;
            default:
                super.onReceiveMessage(message);
                break;
        }
    }
}
