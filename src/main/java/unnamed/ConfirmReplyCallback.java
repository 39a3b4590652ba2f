/*
 * Confirm action of the reply dialog: it hides the keyboard, and for non-blank text it shows a
 * sending indicator and sends a friend-request reply for the owner's stranger, with the owner
 * receiving the result.
 */
package unnamed;

import android.text.TextUtils;
import android.widget.EditText;

import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.lib.datadroid.requestmanager.Request;

class ConfirmReplyCallback implements CustomDialog.ActionListener {
    final InputDialogClickListener outer;
    final EditText text;

    ConfirmReplyCallback(InputDialogClickListener inputDialogClickListener, EditText editText) {
        this.outer = inputDialogClickListener;
        this.text = editText;
    }

    @Override
    public void onAction() {
        InputUtil.hideKeyboard(outer.owner.app, this.text.getWindowToken());
        String replyText = this.text.getText().toString().trim();
        // Blank or whitespace-only input, e.g. "  ", trims to empty, and nothing is sent.
        if (!TextUtils.isEmpty(replyText)) {
            StatManager.getInstance().addStatWithAllValues("btn_replyfriendreq", "yzxxxqy_all", null, null);
            // The loading dialog is built once and kept on the owner for reuse.
            if (this.outer.owner.loadingDialog == null) {
                String hint = this.outer.owner.getBaseActivity().getResources().getString(R.string.im_reply_sending);
                this.outer.owner.loadingDialog = new LoadingDialog(this.outer.owner.getBaseActivity(), hint, true);
            }
            // Only a newly shown dialog schedules loadTask 10 seconds out; the request below is
            // sent either way.
            if (!this.outer.owner.loadingDialog.isShowing()) {
                this.outer.owner.loadingDialog.show();
                this.outer.owner.handler.postDelayed(this.outer.owner.loadTask, 10000L);
            }
            Request request = ApiRequestFactory.createReplyFriendRequest(this.outer.owner.strangerInfo.ucid, replyText);
            BrivoViaClientApplication.getAppInstance().getRequestManager().execute(request, this.outer.owner);
        }
    }
}
