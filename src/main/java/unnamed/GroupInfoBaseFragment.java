/*
 * Base screen for group details: it inflates the group info layout once, binds its rows, and
 * routes clicks to actions such as the member action, the receive-type toggle, clearing chat
 * history and inviting. Subclasses supply setupViews and bindGroupInfo. bindGroupInfo also runs
 * for each GROUP_UPDATE_INFO event on the app event bus, which initViews registers for and
 * onDestroy unregisters. groupInfo is shared state read by many handlers and by helper callbacks
 * such as ClearHistoryDialogCallback and ReceiveTypeCallback. refreshPermissionViews enables rows
 * only for joined groups and syncs the toggle while ignoreToggle holds back its change listener.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.im.biz.model.BaseGroupInfo;

/**
 * The fragment is its own toggle listener and event-bus listener, and the views wired with
 * setOnClickListener(this) report their clicks to onClick.
 */
public abstract class GroupInfoBaseFragment extends BaseGroupFragment
    implements android.widget.CompoundButton.OnCheckedChangeListener, MessageListener
{
    protected EventBus eventBus;
    protected View clearHistoryRow;
    protected ImageView clearHistoryArrow;
    protected TextView clearHistoryText;
    protected View clearRow;
    protected TextView clearText;
    protected TextView quitText;
    protected ImageView quitArrow;
    protected Button quitButton;
    protected BaseGroupInfo groupInfo;
    protected View gameRow;
    protected TextView gameNameText;
    protected TextView gameIdText;
    protected ImageView gameArrow;
    protected ImageView memberArrow;
    protected View memberRow;
    protected View inviteRow;
    protected ImageView inviteArrow;
    protected View permissionRow;
    protected TextView permissionText;
    protected View recvRow;
    protected TextView recvTitleText;
    protected TextView recvSubText;
    protected ImageView recvArrow;
    protected ImageView avatarImage;
    protected TextView nameText;
    protected ImageView logoImage;
    protected TextView idText;
    protected View titleRow;
    protected View noticeRow;
    protected View disturbRow;
    protected long guildId;
    protected View toggleRow;
    /**
     * While true, onCheckedChanged ignores changes, so the setChecked calls in
     * refreshPermissionViews and ReceiveTypeCallback do not start a new receive-type change.
     */
    protected boolean ignoreToggle;
    protected ToggleButton toggleButton;

    public GroupInfoBaseFragment()
    {
        ignoreToggle = false;
    }

    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are built only while rootView is null, so later calls reuse the existing tree and
        // the event bus registrations in initViews are not made twice.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.fragment_group_info_layout2, null);
            // initViews must run before setupViews, because subclasses implement setupViews
            // against the fields it fills.
            initViews();
            initTitleBar();
            setupViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onDestroy()
    {
        super.onDestroy();
        // eventBus is set only in initViews, so this check covers a fragment destroyed before its
        // view was ever created.
        if (eventBus != null)
        {
            eventBus.unregister(Message3.MessageType.GROUP_UPDATE_INFO, this);
            eventBus.unregister(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
        }
    }

    private void initViews()
    {
        // Both event types registered here are removed again in onDestroy.
        eventBus = BrivoViaClientApplication.getAppInstance().getEventBus();
        eventBus.register(Message3.MessageType.GROUP_UPDATE_INFO, this);
        eventBus.register(Message3.MessageType.IM_QUIT_GROUP_SUCCESS, this);
        titleRow = findTypedView(R.id.title_row);
        // noticeRow is looked up by R.id.permision_row, and permissionRow further down by
        // R.id.join_permission.
        noticeRow = findTypedView(R.id.permision_row);
        nameText = findTypedView(R.id.name_text);
        avatarImage = findTypedView(R.id.avatar_image);
        idText = findTypedView(R.id.id_text);
        logoImage = findTypedView(R.id.group_logo);
        gameRow = findTypedView(R.id.game_area);
        gameNameText = findTypedView(R.id.game_name);
        gameIdText = findTypedView(R.id.game_id);
        gameArrow = findTypedView(R.id.game_arrow);
        recvRow = findTypedView(R.id.recv_row);
        // The receive row's sub-views use the generic ids title_text, sub_title_text and
        // arrow_right.
        recvTitleText = findTypedView(R.id.title_text);
        recvSubText = findTypedView(R.id.sub_title_text);
        recvArrow = findTypedView(R.id.arrow_right);
        toggleRow = findTypedView(R.id.toggle_row);
        toggleButton = findTypedView(R.id.toggle_button);
        // clearHistoryRow is bound to R.id.clear_row, while clearRow below is bound to
        // R.id.clear_history_row.
        clearHistoryRow = findTypedView(R.id.clear_row);
        clearHistoryText = findTypedView(R.id.clear_history_text);
        clearHistoryArrow = findTypedView(R.id.clear_history_arrow);
        memberRow = findTypedView(R.id.member_area);
        memberArrow = findTypedView(R.id.member_arrow);
        inviteRow = findTypedView(R.id.invite_area);
        inviteArrow = findTypedView(R.id.invite_arrow);
        permissionRow = findTypedView(R.id.join_permission);
        permissionText = findTypedView(R.id.permission_text);
        clearRow = findTypedView(R.id.clear_history_row);
        clearText = findTypedView(R.id.clear_text);
        quitText = findTypedView(R.id.quit_text);
        quitArrow = findTypedView(R.id.quit_arrow);
        quitButton = findTypedView(R.id.quit_button);
        // Clicks from these views arrive in onClick, and the toggle's state changes arrive in
        // onCheckedChanged.
        idText.setOnClickListener(this);
        inviteRow.setOnClickListener(this);
        toggleRow.setOnClickListener(this);
        recvRow.setOnClickListener(this);
        memberRow.setOnClickListener(this);
        gameRow.setOnClickListener(this);
        toggleButton.setOnCheckedChangeListener(this);
        quitButton.setOnClickListener(this);
        disturbRow = findView(R.id.disturb_row);
        disturbRow.setOnClickListener(this);
    }

    /**
     * Called once after initViews, and again each time the disturb row is clicked.
     */
    protected abstract void setupViews();

    /**
     * Receives the payload of each GROUP_UPDATE_INFO event, for example the edited copy that
     * GroupSettingsFragment broadcasts when it pauses.
     */
    protected abstract void bindGroupInfo(BaseGroupInfo baseGroupInfo);

    /**
     * Shows the delete-messages confirmation. The positive button is labelled cancel and only
     * dismisses. The negative button is labelled OK and runs ClearHistoryDialogCallback, which
     * reads groupInfo.groupId, so a null groupInfo gets a data-error toast instead.
     */
    protected void showLeaveConfirm()
    {
        if (groupInfo == null)
            BrivoViaClientApplication.getAppInstance().showToastRes(R.string.data_error);
        else
            (new CustomDialog.Builder(getActivity())).setFooterVisible(false).setMessage(getString(R.string.confirm_del_msg)).setNegativeButtonVisible(true).clearPositiveButton(true).setPositiveButton(getActivity().getString(R.string.btn_cancel)).setNegativeButton(getActivity().getString(R.string.btn_ok)).setPositiveDismiss().setNegativeListener(new ClearHistoryDialogCallback(this)).create().show();
    }

    /**
     * Dispatches the clicks wired in initViews by view id; any other id goes to the superclass.
     */
    public void onClick(View v)
    {
        switch (v.getId())
        {
        // A click on the disturb row reruns the subclass setupViews.
        case R.id.disturb_row:
            setupViews();
            break;

        case R.id.id_text:
            // Only entries where isGroup is false send the member action. The stat key depends on
            // whether the group is an army group (GROUP_TYPE_ARMY).
            if (groupInfo != null && !groupInfo.isGroup())
            {
                GroupActions.sendMemberAction(this, groupInfo.ownerId, groupInfo.groupId, groupInfo.groupType);
                if (groupInfo.groupType == BaseGroupInfo.GROUP_TYPE_ARMY)
                    StatManager.getInstance().incrementCount("pg_guildcard`imltszy_all`ghjtz`");
                else
                    StatManager.getInstance().incrementCount("pg_guildcard`imltszy_all`ghhz`");
            }
            break;

        case R.id.toggle_row:
            if (groupInfo == null)
                break;
            // Flipping the button fires onCheckedChanged, which sends the new receive type. The
            // stat is built after the flip, so it records the new state: a button going from
            // unchecked to checked counts "btn_turnon" plus the group-type suffix.
            toggleButton.setChecked(!toggleButton.isChecked());
            // Common and army groups each have their own stat suffix, and every other group type
            // shares the third.
            if (groupInfo.groupType == BaseGroupInfo.GROUP_TYPE_COMMON)
                StatManager.getInstance().incrementCount(new StringBuilder().append("btn_turn").append(toggleButton.isChecked() ? "on" : "off").append("`imltszy_xxmdr`ptq`").toString());
            else
            if (groupInfo.groupType == BaseGroupInfo.GROUP_TYPE_ARMY)
                StatManager.getInstance().incrementCount(new StringBuilder().append("btn_turn").append(toggleButton.isChecked() ? "on" : "off").append("`imltszy_xxmdr`jtq`").toString());
            else
                StatManager.getInstance().incrementCount(new StringBuilder().append("btn_turn").append(toggleButton.isChecked() ? "on" : "off").append("`imltszy_xxmdr`ghq`").toString());
            break;

        case R.id.member_area:
            // The member area opens the delete-messages confirmation through showLeaveConfirm.
            showLeaveConfirm();
            break;

        case R.id.invite_area:
            // Nothing happens until groupInfo has been loaded.
            if (groupInfo != null)
                GroupNotifier.getInstance().showChoiceDialog(getActivity(), 2, groupInfo.groupId, 1);
            break;

        default:
            super.onClick(v);
            break;
        }
    }

    public void onReceiveMessage(Message3 message)
    {
        // Only GROUP_UPDATE_INFO events do anything here. The payload is cast to BaseGroupInfo, so
        // senders must dispatch that type.
        switch (message.type)
        {
        case GROUP_UPDATE_INFO:
            bindGroupInfo((BaseGroupInfo)message.payload);
            break;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
    {
        // ignoreToggle separates the user's changes from programmatic ones.
        if (!ignoreToggle)
            onDisturbChanged(isChecked);
    }

    private void onDisturbChanged(boolean on)
    {
        if (groupInfo == null)
            Logger.warn("mGroupInfo should not be null at onDisturbBlockChanged()");
        else
        {
            // Checked sends receive type 2 and unchecked sends 1. ReceiveTypeCallback then stores
            // that type, or on failure puts the toggle back to the stored one.
            int type = on ? 2 : 1;
            // No loading dialog is passed, so ReceiveTypeCallback skips its dismiss step.
            BlockListManager.getInstance(app).setReceiveType(ChatTypes.ChatType.GroupChat, groupInfo.groupId, type, new ReceiveTypeCallback(this, null, type));
        }
    }

    /**
     * Requires groupInfo to be set, because it reads groupInfo.groupId without a null check; it
     * opens sub page 3020 with the group chat as target.
     */
    protected void openChatSearch()
    {
        Bundle args = new Bundle();
        args.putSerializable("extra_args_target_type", ChatTypes.ChatType.GroupChat);
        args.putLong("extra_args_target_id", groupInfo.groupId);
        startSubPage(3020, args);
    }

    /**
     * Branches on joinPermission. Value 1 opens sub page 3068 with the group info. Value 2 joins
     * through joinGroup for isGroup entries and through joinGroupAsync otherwise, recording the
     * AOK stat. Any other value toasts the group's permission text. These are the same values
     * GroupSettingsFragment sets with position + 1. Requires groupInfo to be set.
     */
    protected void onJoinClicked()
    {
        StatManager.getInstance().incrementCount("btn_joingrp`qzl_all``");
        if (groupInfo.joinPermission == 1)
        {
            Bundle args = new Bundle();
            args.putParcelable("bundle_group_info", groupInfo);
            startSubPage(3068, args);
            if (groupInfo.isArmyGroup())
                StatManager.getInstance().addStatWithValue("ghjtzl_all", "COK");
        } else
        if (groupInfo.joinPermission == 2)
        {
            if (groupInfo.isGroup())
                GroupActions.joinGroup(this, groupInfo.groupId, null);
            else
            {
                StatManager.getInstance().addStatWithValue("ghjtzl_all", "AOK");
                GroupActions.joinGroupAsync(this, groupInfo.groupId, null);
            }
        } else
        {
            BrivoViaClientApplication.getAppInstance().showToast(groupInfo.getJoinPermission());
        }
    }

    protected void openGameDetail()
    {
        // Reports a click only when the group has a game id above 0; the id is narrowed to int for
        // the report.
        if (groupInfo.gameId > 0L)
            ViewHelper.reportGameClick("game_detail", (int)groupInfo.gameId, groupInfo.gameName);
    }

    /**
     * Requires groupInfo to be set. Arrows are visible and rows enabled only when the group is
     * joined; otherwise arrows are GONE and rows disabled.
     */
    protected void refreshPermissionViews()
    {
        boolean isJoined = groupInfo.isJoined();
        int arrowVisibility = isJoined ? View.VISIBLE : View.GONE;
        quitArrow.setVisibility(arrowVisibility);
        // The game arrow is left to the bind, which hides it for a group without a game.
        if (!isJoined)
            gameArrow.setVisibility(View.GONE);
        clearHistoryArrow.setVisibility(arrowVisibility);
        memberArrow.setVisibility(arrowVisibility);
        recvArrow.setVisibility(arrowVisibility);
        inviteArrow.setVisibility(arrowVisibility);
        // The game row also needs a gameId greater than 1 to be enabled.
        gameRow.setEnabled(isJoined && groupInfo.gameId > 1L);
        clearHistoryRow.setEnabled(isJoined);
        memberRow.setEnabled(isJoined);
        permissionRow.setEnabled(isJoined);
        recvRow.setEnabled(isJoined);
        inviteRow.setEnabled(isJoined);
        noticeRow.setEnabled(isJoined);
        toggleRow.setEnabled(isJoined);
        toggleButton.setEnabled(isJoined);
        // ignoreToggle brackets setChecked, so syncing the toggle with the block list does not
        // call onDisturbChanged and send a receive-type change.
        ignoreToggle = true;
        // The toggle is checked when BlockListManager reports this group chat as blocked.
        boolean isDisturb = BlockListManager.getInstance(app).isBlocked(ChatTypes.ChatType.GroupChat, groupInfo.groupId);
        toggleButton.setChecked(isDisturb);
        ignoreToggle = false;
    }
}
