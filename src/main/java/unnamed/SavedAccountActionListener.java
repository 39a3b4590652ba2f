/*
 * Handles row actions from the saved-account list of an AccountLoginFragment2. Action 1 picks an
 * account, action 0 asks before deleting one, and any other action is ignored. Both read the row
 * index from data and rely on accounts and accountItems sharing indexes.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class SavedAccountActionListener implements ResultCallback5<Integer> {
    final AccountLoginFragment2 page;
    final ArrayList accounts;
    final List accountItems;

    SavedAccountActionListener(AccountLoginFragment2 page, ArrayList accounts, List accountItems) {
        this.page = page;
        this.accounts = accounts;
        this.accountItems = accountItems;
    }

    @Override
    public void onCallback(Integer actionType, Object data) {
        switch (actionType) {
            case 1: {
                int index = (Integer)data;
                AccountTicket item = (AccountTicket)accountItems.get(index);
                page.accountInput.setText(item.getAccount());
                // Flips the shared static flag, hides the list, drops the page's accounts
                // reference and turns the arrow down.
                AccountLoginFragment2.expanded = !AccountLoginFragment2.expanded;
                page.accountList.setVisibility(View.GONE);
                page.accounts = null;
                page.arrowIcon.setImageDrawable(page.app.getResources().getDrawable(R.drawable.advance_arrow_down));
                break;
            }
            case 0: {
                int index = (Integer)data;
                // Key 1 of each row map holds the account name shown in the prompt.
                String msg = String.format("确定要删除账号%s?", (String) ((HashMap)accounts.get(index)).get(Integer.valueOf(1)));
                // The dialog is created once and reused; each delete request only resets its texts
                // and its callback.
                if (page.deleteDialog == null) {
                    page.deleteDialog = new ConfirmDialog2(page.getBaseActivity());
                }
                page.deleteDialog.setTitleText("温馨提示");
                page.deleteDialog.setPositiveText("取消");
                page.deleteDialog.setNegativeText("确认");
                page.deleteDialog.setMessageWithColor(msg, msg.length(), page.app.getResources().getColor(R.color.s0));
                page.deleteDialog.setCallback(new DeleteAccountConfirmListener(this, index));
                page.deleteDialog.showDialog(true, false);
                break;
            }
        }
    }
}
