package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.crop.CropDialogActivity;

import cn.brivovia.guild.biz.management.settlegame.model.GuildGameInfo;
import cn.brivovia.im.biz.model.GroupInfo;

/**
 * 群聊天设置
 */
public class GroupSettingsFragment2 extends BaseGroupFragment implements
        CompoundButton.OnCheckedChangeListener, MessageListener {
    protected ImageView logoView;
    protected View logoContainer;
    protected View nameRow;
    protected TextView nameText;
    protected View gameRow;
    protected TextView gameNameText;
    protected View memberRow;
    protected View hiddenRow;
    protected ToggleButton hiddenToggle;
    protected View permissionRow;
    protected TextView permissionText;
    /**
     * groupInfo is the group as passed in. editedGroupInfo collects successful edits and is
     * compared against it in onDestroy.
     */
    GroupInfo groupInfo;
    GroupInfo editedGroupInfo;
    private CameraCapture helper;
    /**
     * Lets onCheckedChanged treat a toggle flipped from a row click as a user change.
     */
    private boolean toggledByUser;
    LoadingDialog uploadDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_settings2, null);
            initTitleBar();
            initViews();
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    private void initViews() {
        setTitle(getString(R.string.im_group_settings_title));
        uploadDialog = UiHelper.createLoadingDialog(getActivity(), getString(R.string.im_voice_uploading));
        logoContainer = findView(R.id.logo_container);
        logoView = (ImageView) findView(R.id.img_logo);
        nameRow = findView(R.id.name_row);
        nameText = (TextView) findView(R.id.txt_name);
        gameRow = findView(R.id.game_row);
        gameNameText = (TextView) findView(R.id.txt_game);
        memberRow = findView(R.id.member_row);
        hiddenRow = findView(R.id.hidden_row);
        hiddenToggle = (ToggleButton) findView(R.id.toggle_hidden);
        permissionRow = findView(R.id.join_permission_row);
        permissionText = (TextView) findView(R.id.txt_permission);

        logoContainer.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        memberRow.setOnClickListener(this);
        gameRow.setOnClickListener(this);
        permissionRow.setOnClickListener(this);
        hiddenRow.setOnClickListener(this);
        helper = new CameraCapture(this);
        loadGroupInfo();
    }

    private void loadGroupInfo() {
        // If no group is passed under "bundle_group_info", the page shows a toast and closes.
        groupInfo = getExtras().getParcelable("bundle_group_info");
        if (groupInfo == null) {
            app.showToast(getString(R.string.im_group_info_missing));
            closeSubActivity();
            return;
        }
        // Edits go to this clone, and onDestroy posts it only when it differs from groupInfo.
        editedGroupInfo = groupInfo.clone();
        ImageLoaderUtils.displayWithPlaceholder(logoView, editedGroupInfo.groupLogoUrl, R.drawable.im_group_logo_default);
        nameText.setText(groupInfo.groupName);
        gameNameText.setText(groupInfo.gameName);
        permissionText.setText(groupInfo.getJoinPermission());
        // The state is set before the listener is attached, so the initial value sends no update.
        hiddenToggle.setChecked(editedGroupInfo.isHiddenGroupId);
        hiddenToggle.setOnCheckedChangeListener(this);

        // Game picker results arrive on the event bus.
        BrivoViaClientApplication.getAppInstance().getEventBus().addListener(Message3.MessageType.IM_GROUP_PICK_GAME_FINISHED,
                this);
    }

    @Override
    public void onReceiveMessage(Message3 message) {
        switch (message.type) {
            case IM_GROUP_PICK_GAME_FINISHED:
                // A null payload is ignored. The picked game is only stored in editedGroupInfo; no
                // request is sent here.
                if (message.payload != null) {
                    GuildGameInfo gameInfo = (GuildGameInfo) message.payload;
                    gameNameText.setText(gameInfo.name);
                    editedGroupInfo.gameId = gameInfo.gameId;
                    editedGroupInfo.gameName = gameInfo.name;
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request code 3 matches pickLogo.
            case 3:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = ImageCropUtils.getCroppedUri(getActivity());
                    if (uri != null) {
                        uploadDialog.show();
                        new UploadRequester(new LogoUploadListener(this)).uploadFile(uri, 2, 200, 200,
                                "120", "jpg");
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BrivoViaClientApplication.getAppInstance().getEventBus().removeListener(Message3.MessageType.IM_GROUP_PICK_GAME_FINISHED,
                this);
        // Posts GROUP_UPDATE_INFO only when an edit changed something, so other pages can refresh.
        if (groupInfo != null && !groupInfo.equals(editedGroupInfo)) {
            BrivoViaClientApplication
                    .getAppInstance()
                    .getEventBus()
                    .postMessage(Message3.MessageType.GROUP_UPDATE_INFO,
                            editedGroupInfo);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.logo_container:
                pickLogo();
                break;
            case R.id.name_row:
                showNameDialog();
                break;
            case R.id.game_row:
                openGamePicker();
                break;
            case R.id.member_row:
                Bundle bundle = new Bundle();
                // The member list opens as sub page 3078, with the group id under "id".
                bundle.putLong("id", groupInfo.groupId);
                startSubPage(3078, bundle);
                break;
            case R.id.join_permission_row:
                showPermissionDialog();
                break;
            case R.id.hidden_row:
                //exchange the status of toggle button
                toggledByUser = true;
                // setChecked calls onCheckedChanged before returning, so toggledByUser must
                // already be true at this point.
                hiddenToggle.setChecked(!hiddenToggle.isChecked());
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    private void openGamePicker() {
        GamePickManager.getInstance().showGroupGamePickerDelegate(getActivity(),
                editedGroupInfo.groupId, editedGroupInfo.gameId);
    }

    /**
     * Second step of a logo change: the uploaded URL is saved on the group.
     */
    void updateLogo(String url) {
        BrivoViaClientApplication
                .getAppInstance()
                .getRequestManager()
                .execute(GroupRequests.updateGroupLogo(groupInfo.groupId, url),
                        new LogoUpdateListener(this, url));
    }

    private void pickLogo() {
        Intent intent = new Intent(getActivity(), CropDialogActivity.class);
        intent.putExtra("type", 1);
        // The result comes back in onActivityResult under request code 3.
        startActivityForResult(intent, 3);
    }

    private void showPermissionDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_join_permission, null);
        ListView list = (ListView) view.findViewById(R.id.permission_list);
        list.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item_permission, getResources()
                .getStringArray(R.array.im_join_permissions)));
        Dialog dialog = builder.setCustomView(view).setTitle(getString(R.string.im_join_permission_title)).setFooterVisible(false)
                .create();
        dialog.show();
        // PermissionClickListener closes this dialog itself, since the confirm and cancel buttons
        // are hidden.
        list.setOnItemClickListener(new PermissionClickListener(this, dialog));
    }

    /**
     * permission is 1-based; PermissionClickListener sends the list position plus 1.
     */
    void updatePermission(int permission) {
        LoadingDialog dialog = new LoadingDialog(getActivity(), null, false);
        dialog.show();
        BrivoViaClientApplication
                .getAppInstance()
                .getRequestManager()
                .execute(GroupRequests.updateGroupJoinPermission(groupInfo.groupId, permission),
                        new JoinPermissionCallback2(this, dialog, permission));
    }

    private void showNameDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(getActivity());
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_group_name, null);
        EditText input = (EditText) view.findViewById(R.id.edit_input);
        input.setText(editedGroupInfo.groupName);
        input.setSelection(input.getText().length());
        // Group names are capped at 10 characters in this dialog.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        Dialog dialog = builder.setCustomView(view).setTitle(getString(R.string.im_group_name_title))
                .setPositiveListener(new InputConfirmCallback(this, input))
                .setOnDismissListener(new KeyboardHideCallback(this, input))
                .setPositiveButton(getString(R.string.confirm_ok))
                .setNegativeButton(getString(R.string.confirm_cancel)).create();
        // Only confirm or cancel can close the dialog; KeyboardHideCallback hides the keyboard on
        // dismiss.
        dialog.setCancelable(false);
        dialog.show();
        InputUtil.toggleKeyboard(getActivity());
    }

    void updateName(String groupName) {
        LoadingDialog dialog = new LoadingDialog(getActivity(), null, true);
        dialog.show();
        BrivoViaClientApplication
                .getAppInstance()
                .getRequestManager()
                .execute(GroupRequests.updateGroupName(groupInfo.groupId, groupName),
                        new GroupNameCallback2(this, dialog, groupName));
    }

    /**
     * Only user changes send an update: a pressed button or a row click that set toggledByUser.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed() || toggledByUser) {
            // Cleared before the request so later programmatic changes are ignored.
            toggledByUser = false;
            LoadingDialog dialog = new LoadingDialog(getActivity(), null, true);
            dialog.show();
            BrivoViaClientApplication
                    .getAppInstance()
                    .getRequestManager()
                    .execute(GroupRequests.updateGroupHidden(groupInfo.groupId,
                            isChecked), new HiddenGroupCallback(this, dialog, isChecked));
        }
    }
}
