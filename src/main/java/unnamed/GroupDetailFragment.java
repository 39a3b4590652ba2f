/*
 * Shows a group's profile page. setupViews starts a combined group search request with a loading
 * spinner, and GroupDetailInfoListener hands the returned GroupInfo to bindGroupInfo, which stores
 * it in the inherited groupInfo field and fills the rows. Owners and managers get a Manage button
 * and a clickable member row. Row clicks open sub-pages or dialogs, and the card-name dialog,
 * card-name request and quit dialog are run by small listener classes that read this fragment's
 * activity and groupInfo. The member and card-name rows get their click listener only in
 * bindGroupInfo, after groupInfo is set.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;

public class GroupDetailFragment extends GroupInfoBaseFragment {

    /**
     * Host activity kept from onAttach; the dialogs here and the listener classes use it as their
     * context.
     */
    Activity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return (super.onCreateView(inflater, container, savedInstanceState));
    }

    @Override
    protected void setupViews() {
        setTitle(getString(R.string.group_info));
        // The spinner stays until GroupDetailInfoListener hides it on either result.
        ViewHelper.setLoadingVisible(disturbRow, true);
        Bundle args = getExtras();
        long userId = BrivoViaClientApplication.getInstance().getUserInfo().getUcid();
        long groupId = args.getLong("groupId");
        // userId is the signed-in user's id, sent together with the group id taken from the
        // extras.
        Request request = ApiRequestFactory.createGroupSearchCombineRequest(userId, groupId, 1);
        BrivoViaClientApplication.getInstance().getRequestManager().execute(request,
            new GroupDetailInfoListener(this));
    }


    @Override
    protected void bindGroupInfo(BaseGroupInfo info) {
        // Skips results that arrive after the fragment is detached, and null results such as a
        // reply without the group parcel.
        if (!isAttached() || info == null) {
            return;
        }
        // GroupDetailInfoListener passes a GroupInfo, so the cast holds; the typed local reads the
        // GroupInfo-only fields while this.groupInfo keeps the base type.
        GroupInfo groupInfo = (GroupInfo) info;
        this.groupInfo=info;
        titleRow.setVisibility(View.VISIBLE);
        ImageLoaderUtils.displayWithPlaceholder(avatarImage, this.groupInfo.groupLogoUrl,R.drawable.ic_user);
        nameText.setText(groupInfo.groupName);
        // isHiddenGroupId picks a different id format string; both take the group id as argument.
        if (groupInfo.isHiddenGroupId) {
            idText.setText(getString(R.string.group_info_idf, groupInfo.groupId));
        } else {
            idText.setText(getString(R.string.group_info_id, groupInfo.groupId));
        }
        // A gameId below 1, such as 0, leaves no game to open: the row shows the forbidden text,
        // is disabled and loses its arrow.
        if (groupInfo.gameId < 1) {
            gameIdText.setText(R.string.group_info_forbidden);
            gameRow.setEnabled(false);
            gameArrow.setVisibility(View.GONE);
        } else {
            gameIdText.setText(groupInfo.gameName);
            gameRow.setEnabled(true);
            gameArrow.setVisibility(View.VISIBLE);
        }

        recvSubText.setText(String.valueOf(groupInfo.totalMember));

        clearHistoryText.setText(groupInfo.groupCardName);
        quitText.setText(groupInfo.announcement);

        // The quit button is shown only to members who have joined.
        if (this.groupInfo.isJoined()) {
            quitButton.setText(getString(R.string.quit_and_delete));
            quitButton.setVisibility(View.VISIBLE);
        } else {
            quitButton.setVisibility(View.GONE);
        }

        // Only owners and managers get the member row's click listener and the Manage title
        // button.
        if (groupInfo.isOwner() || groupInfo.isManager()) {
            quitArrow.setVisibility(View.VISIBLE);
            clearRow.setOnClickListener(this);
            setRightVisibility(View.VISIBLE);
            setRightText("管理");
        }

        clearHistoryRow.setOnClickListener(this);
        refreshPermissionViews();
    }

    /**
     * Manage opens sub-page 3056 with the bound group; bindGroupInfo shows this button only for
     * owners and managers.
     */
    @Override
    protected void onRightClick() {
        Bundle args = new Bundle();
        args.putParcelable("bundle_group_info", groupInfo);
        startSubPage(3056, args);
        StatManager.getInstance().incrementCount("pg_imgrpmng`imltszy_all`ptq`");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.game_row:
                openGameDetail();
                break;
            case R.id.clear_row:
                Bundle args = new Bundle();
                args.putLong("groupId", groupInfo.groupId);
                startSubPage(3067, args);
                StatManager.getInstance().incrementCount("pg_imgrpmbr`imltszy_all``");
                break;
            case R.id.clear_history_row:
                showCardNameDialog();
                break;
            case R.id.group_id_row:
                Bundle params = new Bundle();
                params.putParcelable("bundle_group_info", groupInfo);
                startSubPage(3059, params);
                break;
            case R.id.quit_group_button:
                StatManager.getInstance().incrementCount("btn_imquitgrp`imltszy_all`ptq`");
                // Owners skip the quit confirmation; GroupInfoFragment.launch is started instead
                // with the group id, guild id and group type.
                if (groupInfo.isOwner()) {
                    GroupInfoFragment.launch(GroupDetailFragment.this,
                            groupInfo.groupId, guildId, groupInfo.groupType);
                    return;
                }
                // For other members the confirm button runs QuitGroupListener, which sends the
                // quit request, and cancel only dismisses.
                CustomDialog.Builder builder = new CustomDialog.Builder(activity);
                builder.setFooterVisible(false)
                        .setMessage(activity.getString(R.string.are_you_sure_to_quit))
                        .setNegativeButtonVisible(true).clearPositiveButton(true)
                        .setPositiveButton(activity.getString(R.string.cancel))
                        .setNegativeButton(activity.getString(R.string.confirm)).setPositiveDismiss()
                        .setNegativeListener(new QuitGroupListener(this)).create().show();
                break;
            default:
                super.onClick(v);
        }
    }

    private void showCardNameDialog() {
        CustomDialog.Builder builder = new CustomDialog.Builder(activity);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_layout_input_text, null);
        final EditText editText = (EditText) view.findViewById(R.id.edit_text);
        // The cast relies on bindGroupInfo having stored a GroupInfo; the field starts with the
        // current card name and the cursor at its end.
        editText.setText(((GroupInfo) groupInfo).groupCardName);
        editText.setSelection(editText.getText().length());
        // The negative button is labelled confirm and saves through CardNameSaveListener; the
        // positive one is labelled cancel and only hides the keyboard.
        CustomDialog dialog = builder.setCustomView(view).setTitle(getString(R.string.change_group_card)).setNegativeListener(new CardNameSaveListener(this, editText))
                .setPositiveListener(new CardNameKeyboardListener(this, editText))
                .setNegativeButton(getString(R.string.confirm)).setPositiveButton(getString(R.string.cancel)).create();
        // Not cancelable, so the back key does not close the dialog; each of its two buttons hides
        // the keyboard.
        dialog.setCancelable(false);
        dialog.show();
        editText.requestFocus();
        // Toggled after show and focus so the keyboard opens for the dialog's field.
        InputUtil.toggleKeyboard(activity);
    }

    /**
     * Called by CardNameSaveListener; the loading dialog goes to CardNameRequestListener, which
     * dismisses it and on success updates groupInfo and the shown card name.
     */
    void updateCardName(final String cardName) {
        LoadingDialog loadingDialog = new LoadingDialog(activity, null, true);
        loadingDialog.show();

        Request request = GroupRequests.updateGroupNickName(groupInfo.groupId, cardName);
        BrivoViaClientApplication.getInstance().getRequestManager().execute(request,
            new CardNameRequestListener(this, loadingDialog, cardName));
    }

}
