/*
 * On OK, hides the keyboard, trims the remark and passes it to saveRemark with the handler's
 * current guild id, so input made only of whitespace is sent as an empty remark.
 */
package unnamed;

import android.widget.EditText;

/**
 * 成员备注的确认监听器
 */
class ReasonConfirmListener implements CustomDialog.ActionListener {
    final GuildMemberActionHandler handler;

    final EditText input;

    final long ucid;

    ReasonConfirmListener(GuildMemberActionHandler owner, EditText inputText, long memberId) {
        this.handler = owner;
        this.input = inputText;
        this.ucid = memberId;
    }

    @Override
    public void onAction() {
        //隐藏键盘
        JsonUtils2.hideKeyboard(handler.context, input.getWindowToken());
        String content = input.getText().toString().trim();
        handler.saveRemark(handler.guildId, ucid, content);
    }
}
