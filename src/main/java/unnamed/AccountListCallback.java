/*
 * Receives row actions from the account history list: action 0 opens a confirmation dialog for
 * deleting that row, and action 1 copies the row's account into the login field and collapses the
 * list. It shares the fragment's dialog, views and static expanded flag. Its accounts and records
 * lists are parallel, so one position indexes the same account in both.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AccountListCallback implements ResultCallback5<Integer> {
    final AccountLoginFragment owner;
    final List records;
    final ArrayList accounts;

    AccountListCallback(AccountLoginFragment owner, ArrayList accounts, List records) {
        super();
        this.owner = owner;
        this.accounts = accounts;
        this.records = records;
    }

    @Override
    public void onCallback(Integer actionType, Object data) {
        switch (actionType) {
            case 0: {
                int position = (Integer) data;
                String select_account = (String) ((HashMap) accounts.get(position)).get(Integer.valueOf(1));
                final String message = String.format("确定要删除账号%s?", select_account);
                // The dialog is built once and reused; every open resets its texts and callback.
                if (owner.confirmDialog == null) {
                    this.owner.confirmDialog = new ConfirmDialog2(this.owner.getHostActivity());
                }

                this.owner.confirmDialog.setTitleText("温馨提示");
                this.owner.confirmDialog.setPositiveText("取消");
                this.owner.confirmDialog.setNegativeText("确认");
                this.owner.confirmDialog.setMessageWithColor(message, message.length(), this.owner.app.getResources().getColor(R.color.account_textcolor_red));
                // The listener captures this position, so deletion acts on the row that was
                // tapped.
                this.owner.confirmDialog.setCallback(new AccountDeleteListener(this, position));
                this.owner.confirmDialog.showDialog(true, false);
                break;
            }
            case 1:
                int position = (Integer) data;

                AccountTicket accountTicket = (AccountTicket) records.get(position);

                this.owner.accountEdit.setText(accountTicket.getAccount());
                // Flipping the shared flag while hiding the list keeps the two in step, which
                // toggleAccountList relies on for the next tap.
                AccountLoginFragment.expanded = !AccountLoginFragment.expanded;
                this.owner.accountList.setVisibility(View.GONE);
                this.owner.accountHistory = null;
                this.owner.arrowView.setImageDrawable(this.owner.app.getResources().getDrawable(R.drawable.account_more_account_n));
                break;
        }
    }
}
