/*
 * Collects a reason for joining a group and sends the join request. onCreateView inflates the
 * layout only once and sets up the title bar with a right-hand send action. onViewCreated sets up
 * the input and opens the keyboard, and onPause hides the keyboard again. onRightClick checks the
 * text and picks the join call from the group passed in the "bundle_group_info" extra.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.brivovia.guild.biz.common.widget.ClearEditText;
import cn.brivovia.im.biz.model.BaseGroupInfo;

/**
 * 填写入群验证信息
 */
public class GroupNameEditFragment extends BaseGroupFragment {
    /**
     * Assigned in onCreateView when rootView is first built; onViewCreated and onRightClick assume
     * it is set.
     */
    private ClearEditText input;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_group_apply, container, false);
            initTitleBar();
            input = (ClearEditText) findView(R.id.et_input);
            setTitle(getString(R.string.im_apply_join_title));
            setRightVisibility(View.VISIBLE);
            setRightText(getString(R.string.im_send_request));
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);
        input.getFocus();
        // The input allows at most 30 characters, can span several lines and has no hint.
        input.setMaxLength(30);
        input.setSingleLine(false);
        input.setHint("");

        InputUtil.toggleKeyboard(getActivity());
    }

    @Override
    public void onPause() {
        super.onPause();
        // The null checks keep the keyboard call from running before the views exist or after the
        // fragment has lost its activity.
        if (input != null && getActivity() != null) {
            InputUtil.hideKeyboard(getActivity(), rootView.getWindowToken());
        }
    }

    @Override
    protected void onRightClick() {
        // An empty reason only shows a toast and sends nothing. TextUtils.isEmpty also treats null
        // as empty.
        if (TextUtils.isEmpty(input.getText())) {
            app.showToastRes(R.string.im_apply_reason_empty);
        } else {
            InputUtil.hideKeyboard(getActivity(), rootView.getWindowToken());
            BaseGroupInfo groupInfo = (BaseGroupInfo) getExtras().getParcelable("bundle_group_info");
            String reason = input.getText().toString();
            // When isGroup is true the page calls joinGroup, otherwise joinGroupAsync. Both calls
            // get the same group id and reason.
            if (groupInfo.isGroup()) {
                GroupActions.joinGroup(this, groupInfo.groupId, reason);
            } else {
                GroupActions.joinGroupAsync(this, groupInfo.groupId, reason);
            }

        }
    }
}
