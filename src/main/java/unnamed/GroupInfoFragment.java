/*
 * Shows a group's detail page: the member count, up to six member avatars, an owner hint and a
 * quit, exit or dismiss button. Loading runs as a callback chain. initViews reads the extras and
 * calls loadGroupInfo, whose group info callback stores groupInfo and calls loadMembers, and
 * MemberListCallback3 then sorts the members, renders avatars and calls refreshUi. type chooses
 * the path throughout: type 1 uses the plain group requests, while any other type resolves a guild
 * id through GuildManager and uses the guild requests. The action button opens a confirm dialog
 * whose callback calls dissolveGroup or quitGroup.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupMemberInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 群详情页面.
 *
 */
public class GroupInfoFragment extends BaseGroupFragment {

    /**
     * Opens this page as sub page 3060, with groupId, guildId and type carried in the bundle that
     * initViews reads back.
     */
    public static void launch(BaseGroupFragment ctx, long groupId, long guildId, int type) {
        Bundle bundle = new Bundle();
        bundle.putLong("groupId", groupId);
        bundle.putLong("guildId", guildId);
        bundle.putInt("type", type);
        ctx.startSubPage(3060, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only while rootView is null, so a kept rootView is reused
        // and initViews does not start a second load.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_im_subpage_group_info, null);
            initTitleBar();
            initViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        Bundle extras = getExtras();
        // groupInfo may first come from a passed parcel, but the load callbacks overwrite it with
        // the server copy before members are fetched.
        groupInfo = (BaseGroupInfo) extras.getParcelable("bundle_group_info");
        // 群id
        groupId = getExtras().getLong("groupId");
        guildId = getExtras().getLong("guildId");
        type = getExtras().getInt("type");
        reloadView = findView(R.id.reloadView);
        reloadView.setOnClickListener(this);
        memberCountText = (TextView) findView(R.id.member_count);
        ownerHintText = (TextView) findView(R.id.owner_hint);
        memberContainer = (LinearLayout) findView(R.id.member_container);
        actionButton = (Button) findView(R.id.quit_or_dismiss);
        actionButton.setOnClickListener(this);
        // Runs after reloadView is found, because loadGroupInfo shows the loading state on it.
        loadGroupInfo();
    }

    /**
     * 刷新UI.
     */
    final void refreshUi() {
        // Returns early when isAdded() is false, since this runs from network callbacks.
        if (!isAdded()) {
            return;
        }
        memberCountText.setText(getString(R.string.im_group_member_count, members.size()));

        // The button text is set in two passes. The first picks quit or exit by group kind. Then
        // the owner of a normal group gets dismiss plus the owner hint, and an army group gets
        // exit, with the dismiss description hint only for its owner.
        if (groupInfo.isGroup()) {
            actionButton.setText(getString(R.string.im_quit_group));
        } else {
            actionButton.setText(getString(R.string.im_exit_group));
        }
        actionButton.setOnClickListener(this);

        if (groupInfo.isGroup() && groupInfo.isOwner()) {
            actionButton.setText(getString(R.string.im_dismiss_group));
            ownerHintText.setVisibility(View.VISIBLE);
        } else if (groupInfo.isArmyGroup()) {
            actionButton.setText(getString(R.string.im_exit_group));
            if (groupInfo.isOwner()) {
                ownerHintText.setText(getString(R.string.im_how_to_dismiss_group_des));
                ownerHintText.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadGroupInfo() {
        ViewHelper.setLoadingVisible(reloadView, true);

        Bundle bundle = getExtras();
        long userId = BrivoViaClientApplication.getAppInstance().getUserInfo().getUcid();
        long groupId = bundle.getLong("groupId");

        // Type 1 requests group info straight away with the user id. Other types first wait for
        // GuildManager to supply a guild id, and GuildIdCallback3 then sends the request.
        if (type == GROUP_TYPE_INSTANTING) {
            BrivoViaClientApplication
                    .getAppInstance()
                    .getRequestManager()
                    .execute(ApiRequestFactory.createGroupSearchCombineRequest(userId, groupId, GROUP_TYPE_INSTANTING),
                            new GroupInfoLoadCallback2(this));
        } else {
            GuildManager.getInstance().fetchGuildId(new GuildIdCallback3(this));
        }
    }

    /**
     * Called from the group info callbacks once groupInfo is set. A guild group whose stored
     * guildId is below 1 fetches an id first through GuildIdFallbackCallback2. Each path asks for
     * the first page, offset 0 and pageSize members.
     */
    final void loadMembers(){
        if (type == GROUP_TYPE_INSTANTING) {
            Request request = ApiRequestFactory.createGroupMemberListRequest(groupId, 0, pageSize);
            sendRequest(request);
        } else {
            if (guildId < 1) {
                GuildManager.getInstance().fetchGuildId(new GuildIdFallbackCallback2(this));
            } else {
                Request request = ApiRequestFactory.createGuildGroupMemberListRequest(guildId,
                        groupInfo.groupId, 0, pageSize);
                sendRequest(request);
            }
        }
    }

    /**
     * Every member list request ends in MemberListCallback3, which writes members back into this
     * fragment.
     */
    void sendRequest(Request request) {
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request,
                new MemberListCallback3(this));
    }

    @Override
    public void onClick(View v) {
        // The reload view also serves as the retry button, and a click restarts the whole chain
        // from group info.
        switch (v.getId()) {
            case R.id.reloadView:
                loadGroupInfo();
                break;
            case R.id.quit_or_dismiss:
                showExitDialog();
                break;

            default:
                super.onClick(v);
                break;
        }
    }

    private void showExitDialog() {
        String msg;
        final String action;
        // The owner of a normal group gets dismiss wording, a normal member gets quit wording, and
        // anything else gets army exit wording. The confirm callback chooses the request from
        // isOwner alone.
        if (groupInfo.isOwner() && groupInfo.isGroup()) {
            msg = getString(R.string.im_sure_want_dismiss_group);
            action = getString(R.string.im_dismiss_group);
        } else if (groupInfo.isGroup()) {
            msg = getString(R.string.im_sure_want_quit_group);
            action = getString(R.string.im_quit_group);
        } else {
            msg = getString(R.string.im_sure_want_exit_army);
            action = getString(R.string.im_exit_group);
        }

        CustomDialog d = new CustomDialog.Builder(getActivity())
                .setMessage(msg)
                .setNegativeButtonVisible(true)
                .setNegativeButton(getString(R.string.button_cancel))
                .setPositiveButton(action)
                .setPositiveListener(new DismissConfirmCallback(this))
                .create();
        d.show();
    }

    final void dissolveGroup() {
        // The dialog is handed to the callback, which closes it when the request finishes or
        // fails.
        LoadingDialog progressDialog = new LoadingDialog(getActivity(), null, true);
        progressDialog.showLoading();
        Request request;
        if (type == GROUP_TYPE_INSTANTING) {
            // Type 1 deletes the group; other types send the same guild quit request that
            // quitGroup uses.
            request = GroupRequests.deleteGroup(groupId);
        } else {
            request = GroupRequests.quitGuildGroup(groupId, guildId);
        }
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request,
                new DissolveGroupCallback(this, progressDialog));
    }

    final void quitGroup(){
        LoadingDialog progressDialog = new LoadingDialog(getActivity(), null, true);
        progressDialog.showLoading();
        Request request;
        if (type == GROUP_TYPE_INSTANTING) {
            // Type 1 sends a plain group quit; other types send the guild quit with the stored
            // guildId.
            request = GroupRequests.quitGroup(groupId);
        } else {
            request = GroupRequests.quitGuildGroup(groupId, guildId);
        }
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request,
                new QuitGroupCallback(this, progressDialog));
    }

    final void renderAvatars(){
        if (!isAdded()) {
            return;
        }
        // Draws at most maxAvatars views, so with 12 members loaded only the first 6 in sorted
        // order appear. Each call appends to memberContainer without clearing it.
        for (int i = 0; i < members.size() && i < maxAvatars; i++) {
            GroupMemberInfo member = members.get(i);
            View view = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_im_subpage_group_info_member_avartar, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.avatar_content);
            ImageLoaderUtils.displayImage(imageView, member.logoUrl);
            memberContainer.addView(view);
        }
    }

    private int maxAvatars = 6;

    private TextView ownerHintText;

    private LinearLayout memberContainer;

    private Button actionButton;

    /**
     * Member page size; with maxAvatars at 6, only half of a full page is drawn as avatars.
     */
    int pageSize = 12;

    BaseGroupInfo groupInfo;

    /**
     * Read from the extras and used for the requests here, while the guild member request and the
     * quit callbacks use groupInfo.groupId.
     */
    long groupId;
    /** 小组id */
    long guildId;

    /** 群聊类型 */
    int type;

    /**
     * 群用户.
     */
    List<GroupMemberInfo> members = Collections.emptyList();

    /** 成员数 */
    private TextView memberCountText;

    /** reloadView */
    View reloadView;

    /**
     * Type value that selects the plain group requests; every other type goes through the guild
     * paths.
     */
    private static final int GROUP_TYPE_INSTANTING = 1;

    /**
     * Sorts members by ascending memberLevel before avatars are drawn.
     */
    Comparator<GroupMemberInfo> memberComparator = new MemberLevelComparator(this);
}
