/*
 * Handles actions from the rows of UcidLoginPage's saved-account list. Action 0 opens a reused
 * confirm dialog whose confirming button leads to removeAccount; action 1 fills the form from the
 * chosen account and closes the list. The index in data must address the same account in accounts
 * and accountItems, which toggleAccountList builds side by side.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SavedAccountSelectListener implements ResultCallback5<Integer> {
    final UcidLoginPage page;
    final ArrayList accounts;
    final List accountItems;
    final ImageView arrowIcon;

    SavedAccountSelectListener(
            UcidLoginPage page,
            ArrayList accounts,
            List accountItems,
            ImageView arrowIcon) {
        this.page = page;
        this.accounts = accounts;
        this.accountItems = accountItems;
        this.arrowIcon = arrowIcon;
    }

    @Override
    public void onCallback(Integer actionType, Object data) {
        switch (actionType) {
            case 0: {
                int index = ((Integer)data).intValue();
                String accountName = (String)((HashMap)accounts.get(index)).get(Integer.valueOf(1));
                if (page.deleteDialog == null) {
                    page.deleteDialog = new ConfirmDialog2(page.getBaseActivity());
                }
                page.deleteDialog.setTitleText("温馨提示");
                page.deleteDialog.setPositiveText("取消");
                page.deleteDialog.setNegativeText("确认");
                String msg = String.format("确定要删除账号%s?", accountName);
                page.deleteDialog.setMessageWithColor(msg, msg.length(), page.app.getResources().getColor(R.color.s0));
                // The callback keeps this index, so it must still match the lists when the user
                // confirms.
                page.deleteDialog.setCallback(new DeleteConfirmListener3(this, index));
                page.deleteDialog.showDialog(true, false);
                break;
            }
            case 1: {
                int index = ((Integer)data).intValue();
                UcidAccount account = (UcidAccount)accountItems.get(index);
                // The mode is set before setPassword so that p2 lands in the right cache: a
                // non-empty p2 such as abc goes to passwordCache, and the field shows the
                // placeholder.
                if (TextUtils.isEmpty(account.getP2())) {
                    page.setSavedPasswordMode(false);
                } else {
                    page.setSavedPasswordMode(true);
                }
                page.setUsername(account.getAccount());
                page.setPassword(account.getP2());
                // While the page is active, the account field is also set at once, besides the
                // text queued by setUsername.
                if (page.isActive()) {
                    page.accountInput.setText(((UcidAccount)accountItems.get(index)).getAccount());
                    // After a row tap on a list opened by toggleAccountList the flag is true, so
                    // the flip marks the list hidden.
                    page.accountListVisible = !page.accountListVisible;
                    page.accountList.setVisibility(View.GONE);
                    arrowIcon.setImageDrawable(page.app.getResources().getDrawable(R.drawable.advance_arrow_down));
                }
                break;
            }
        }
    }
}
