/*
 * Used as the cancel listener of the remark dialog, it hides the soft keyboard using the input
 * field's window token and the handler's context.
 */
package unnamed;

import android.widget.EditText;

/**
 * 编辑成员备注对话框中隐藏键盘的监听器
 */
class KeyboardHideListener2 implements CustomDialog.ConfirmListener {
    final GuildMemberActionHandler handler;

    final EditText input;

    KeyboardHideListener2(GuildMemberActionHandler owner, EditText etInput) {
        this.handler = owner;
        this.input = etInput;
    }

    @Override
    public void onConfirm() {
        // 隐藏键盘
        JsonUtils2.hideKeyboard(handler.context, input.getWindowToken());
    }
}
