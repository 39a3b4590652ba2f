/*
 * Edits a group's announcement. The group arrives through the page extras and is cloned into
 * editingInfo, so the original stays as the baseline for change checks. The text watcher hides the
 * Save button while the text equals the original. Save sends one of two update requests, chosen by
 * whether the group is a GroupInfo, and SaveAnnouncementListener then marks it saved, copies the
 * text into editingInfo and closes the page. Leaving with unsaved changes opens a confirmation
 * dialog instead, and on pause any difference between the two copies is posted as an event.
 */
package unnamed;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

import cn.brivovia.im.biz.model.BaseGroupInfo;
import cn.brivovia.im.biz.model.GroupInfo;

public class GroupAnnouncementFragment extends BaseGroupFragment implements TextWatcher {
    BaseGroupInfo groupInfo;      // 从 bundle 中获取，是原始数据
    BaseGroupInfo editingInfo;   // groupInfo 的副本，数据编辑过程中，不改变 groupInfo 原始数据
    boolean announcementSaved;  // 是否保存过
    EditText editText;

    /**
     * Guild id from the extras; used only by the guild-group update request.
     */
    private long guildId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and reading the extras happen only once; a recreated view reuses rootView and
        // the group already parsed.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.group_info_announcement, null);
            initTitleBar();

            Bundle args = getExtras();
            guildId = args.getLong("guildId");
            groupInfo = args.getParcelable("bundle_group_info");
            // Without a group the page closes at once; editingInfo then stays null and initViews
            // returns early.
            if (groupInfo == null) {
                app.showToast(getString(R.string.get_data_failure));
                closeSubActivity();
            } else {
                editingInfo = groupInfo.clone();
            }
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    protected void onRightClick() {
        LoadingDialog dialog = new LoadingDialog(getBaseActivity(), null, false);
        dialog.show();
        String content = editText.getText().toString();
        Request request;
        // A GroupInfo goes to the plain group request; any other BaseGroupInfo uses the
        // guild-group request, which also needs guildId.
        if (groupInfo instanceof GroupInfo) {
            request = GroupRequests.updateGroupAnnounce(groupInfo.groupId, content);
        } else {
            request = GroupRequests.updateGuildGroupAnnounce(groupInfo.groupId, guildId, content);
        }
        // The loading dialog is handed to the listener, which dismisses it on success and on error
        // alike.
        BrivoViaClientApplication.getInstance().getRequestManager().execute(request, new SaveAnnouncementListener(this, dialog));
    }

    @Override
    protected void onLeftClick() {
        // When confirmDiscard shows its dialog it returns true and the default back navigation is
        // skipped; the dialog's exit button closes the page instead.
        if (!confirmDiscard()) {
            super.onLeftClick();
        }
    }

    @Override
    public boolean interceptBackPress() {
        if (!confirmDiscard()) {
            return super.interceptBackPress();
        }
        // Returning true consumes the back key while the discard dialog is showing.
        return true;
    }

    // 群信息有改动时，通知更新群信息
    @Override
    public void onPause() {
        super.onPause();
        // After a successful save editingInfo.announcement holds the new text, so when the closing
        // page pauses the two copies differ and the edited one is broadcast.
        if (groupInfo != null && !groupInfo.equals(editingInfo)) {
            BrivoViaClientApplication.getInstance().getEventBus().post(Message3.MessageType.GROUP_UPDATE_INFO, editingInfo);
        }
        hideKeyboard();
    }


    private boolean confirmDiscard() {
        // Asks only when the text differs from the original and no save has succeeded; a null
        // original always counts as different, since a String never equals null.
        if (!editText.getText().toString().equals(groupInfo.announcement)
                && !announcementSaved) {

            new CustomDialog.Builder(getBaseActivity())
                    .setFooterVisible(false)
                    .setMessage(getString(R.string.exit_this_edit))
                    .setNegativeButtonVisible(true)
                    .clearPositiveButton(true)
                    .setPositiveButton(getString(R.string.cancel))
                    .setNegativeButton(getString(R.string.exit_this))
                    .setPositiveDismiss()
                    .setNegativeListener(new DiscardListener(this))
                    .create()
                    .show();
            return true;
        }
        return false;
    }

    private void initViews() {
        // Mirrors onCreateView: with no group the page is already closing, so no views are set up.
        if (groupInfo == null) {
            return;
        }
        editText = (EditText) findView(R.id.group_announcement);
        if (groupInfo instanceof GroupInfo) {
            setTitle(getString(R.string.group_announcement));
        } else {
            setTitle(getString(R.string.guild_group_announcement));
            editText.setHint(R.string.guild_group_notice);
        }
        setRightVisibility(View.VISIBLE);
        setRightText(getString(R.string.save));
        // The watcher is added before setText, so loading the original fires onTextChanged and
        // hides the Save button made visible just above; a null announcement loads as empty text,
        // which differs, so Save stays visible.
        editText.addTextChangedListener(this);
        editText.setText(groupInfo.announcement);
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
        InputUtil.showKeyboard(getHostActivity(), editText);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Example: original "Hi" with text "Hi!" shows Save; deleting back to "Hi" hides it again.
        if (editText.getText().toString().equals(groupInfo.announcement)) {
            setRightVisibility(View.GONE);
        } else {
            setRightVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
