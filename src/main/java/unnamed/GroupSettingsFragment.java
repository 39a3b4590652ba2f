/*
 * Settings screen for a guild group's name, game and join permission. It keeps the group info from
 * the extras as originalInfo and edits a clone, editedInfo. The rename and permission callbacks
 * and the game-pick event update editedInfo after each success. On pause, if the two differ,
 * editedInfo is broadcast as GROUP_UPDATE_INFO so group info screens can rebind. Rename and
 * permission changes show a loading dialog while their request runs.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.velritia.cn.app.BrivoViaClientApplication;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;
import cn.brivovia.im.biz.model.BaseGroupInfo;

public class GroupSettingsFragment extends BaseGroupFragment
    implements MessageListener
{
    /**
     * Working copy changed by the callbacks and compared with originalInfo on pause.
     */
    protected BaseGroupInfo editedInfo;
    protected TextView gameNameText;
    protected View gameRow;
    /**
     * Package-visible so that the dialog callbacks can pass it back into the requests.
     */
    long guildId;
    protected TextView groupNameText;
    /**
     * Snapshot from the extras; both update requests take their groupId from it.
     */
    protected BaseGroupInfo originalInfo;
    protected TextView permissionText;
    protected View permissionRow;
    protected View nameRow;

    public GroupSettingsFragment()
    {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Built only on the first call, while rootView is still null.
        if (rootView == null)
        {
            rootView = inflater.inflate(R.layout.group_settings_layout, null);
            initTitleBar();
            initViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void onPause()
    {
        super.onPause();
        // originalInfo is never updated, so once any edit has succeeded, every later pause
        // broadcasts editedInfo again.
        if (!originalInfo.equals(editedInfo))
            BrivoViaClientApplication.getAppInstance().getEventBus().dispatch(Message3.MessageType.GROUP_UPDATE_INFO, editedInfo);
    }

    private void initViews()
    {
        setTitle(getString(R.string.history_setting));
        nameRow = findTypedView(R.id.group_name);
        groupNameText = findTypedView(R.id.name_text);
        gameRow = findTypedView(R.id.game_area);
        gameNameText = findTypedView(R.id.game_name);
        permissionRow = findTypedView(R.id.join_permission);
        permissionText = findTypedView(R.id.permission_text);
        nameRow.setOnClickListener(this);
        gameRow.setOnClickListener(this);
        permissionRow.setOnClickListener(this);
        // loadArguments writes the extras into these views, so the lookups above must come first.
        loadArguments();
    }

    private void loadArguments()
    {
        Bundle extras = getExtras();
        guildId = extras.getLong("guildId");
        originalInfo = (BaseGroupInfo)extras.getParcelable("bundle_group_info");
        // Edits go to the clone, so originalInfo's fields keep their values for the comparison in
        // onPause.
        editedInfo = originalInfo.clone();
        groupNameText.setText(originalInfo.groupName);
        gameNameText.setText(originalInfo.gameName);
        permissionText.setText(originalInfo.getJoinPermission());
        // Games picked through openGuildGroup come back as GUILD_GROUP_PICK_GAME_FINISHED events.
        BrivoViaClientApplication.getAppInstance().getEventBus().register(Message3.MessageType.GUILD_GROUP_PICK_GAME_FINISHED, this);
    }

    public void onReceiveMessage(Message3 message)
    {
        switch (message.type)
        {
        case GUILD_GROUP_PICK_GAME_FINISHED:
            // A null payload leaves the displayed and edited game unchanged.
            if (message.payload != null)
            {
                GuildGameInfo data = (GuildGameInfo)message.payload;
                gameNameText.setText(data.name);
                editedInfo.gameId = data.gameId;
                editedInfo.gameName = data.name;
            }
            break;
        }
    }

    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.group_name:
            showEditNameDialog();
            break;

        case R.id.game_area:
            openGuildGroup(guildId);
            break;

        case R.id.join_permission:
            showPermissionDialog();
            break;
        default:
            super.onClick(v);
            break;
        }
    }

    private void openGuildGroup(long guildId)
    {
        // Reads editedInfo, so a game picked earlier on this screen is the one passed.
        GamePickManager.getInstance().showGroupGamePickerWithCallback(this, guildId, editedInfo.groupId, editedInfo.gameId);
    }

    private void showPermissionDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.list_dialog_layout, null);
        ListView listView = (ListView)customView.findViewById(R.id.list);
        // Items come from R.array.guild_join_permission, and their order defines the values sent,
        // because PermissionItemClickListener maps each position to position + 1.
        listView.setAdapter(new ArrayAdapter(getActivity(), R.layout.list_item_list_dialog, getResources().getStringArray(R.array.guild_join_permission)));
        Dialog dialog = builder.setCustomView(customView).setTitle(getString(R.string.apply_join)).setNegativeButtonVisible(false).clearPositiveButton(false).create();
        dialog.show();
        // The listener holds the dialog so it can dismiss it when an item is picked.
        listView.setOnItemClickListener(new PermissionItemClickListener(this, dialog));
    }

    void setJoinPermission(long guildId, int permission)
    {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), null, false);
        loadingDialog.show();
        // The request uses originalInfo.groupId with the given guildId. JoinPermissionCallback
        // dismisses the loading dialog and stores the permission on success.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(GroupRequests.updateGuildGroupJoinPermission(originalInfo.groupId, guildId, permission), new JoinPermissionCallback(this, loadingDialog, permission));
    }

    private void showEditNameDialog()
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.edit_text_layout, null);
        EditText editText = (EditText)customView.findViewById(R.id.edit_text);
        editText.setText(editedInfo.groupName);
        // Puts the cursor after the current name.
        editText.setSelection(editText.getText().length());
        // As in the clear-history dialog, the positive button is labelled cancel and only
        // dismisses, while the negative button is labelled OK and runs GroupNameInputCallback.
        Dialog dialog = builder.setCustomView(customView).setTitle(getString(R.string.modify_groupname)).setNegativeListener(new GroupNameInputCallback(this, editText)).setPositiveDismiss().setNegativeButton(getString(R.string.btn_ok)).setPositiveButton(getString(R.string.btn_cancel)).create();
        // Back presses do not close this dialog.
        dialog.setCancelable(false);
        dialog.show();
    }

    void setGroupName(String groupName, long guildId)
    {
        LoadingDialog loadingDialog = new LoadingDialog(getActivity(), null, true);
        loadingDialog.show();
        // GroupNameCallback holds the new name and copies it into editedInfo only after the
        // request reports success.
        BrivoViaClientApplication.getAppInstance().getRequestManager().execute(GroupRequests.updateGuildGroupName(originalInfo.groupId, guildId, groupName), new GroupNameCallback(this, loadingDialog, groupName));
    }
}
