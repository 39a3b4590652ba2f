/*
 * Handles the two actions raised by the recent-account dropdown on the login page. Action 0 asks
 * before deleting a row, and action 1 loads the chosen account into the form and closes the list.
 * accounts holds the row maps built by LoginFragment.toggleAccountList, and accountObjects holds
 * the matching UcidAccount objects at the same indexes, so the position passed in data picks the
 * same account in both.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class AccountMenuCallback implements ResultCallback5<Integer> {
    final LoginFragment owner;
    final ArrayList accounts;
    final List accountObjects;
    final ImageView arrowView;

    AccountMenuCallback(LoginFragment fragment, ArrayList accounts, List infos, ImageView arrowIcon) {
        this.owner = fragment;
        this.accounts = accounts;
        accountObjects = infos;
        arrowView = arrowIcon;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onCallback(Integer actionType, Object data) {
        // data carries the row position for both actions; any other action type does nothing.
        switch (actionType) {
            case 0:
                int position = (Integer) data;
                // Key 1 of a row map holds the account name, as filled in by toggleAccountList.
                HashMap<Integer, Object> hashMap = (HashMap) this.accounts.get(position);
                String accountName = (String) hashMap.get(1);

                // The dialog is created once and kept on the fragment, so later deletions reuse
                // it.
                if (this.owner.warningDialog == null) {
                    this.owner.warningDialog = new ConfirmDialog2(this.owner.getBaseActivity());
                }
                this.owner.warningDialog.setTitleText("温馨提示");
                this.owner.warningDialog.setPositiveText("取消");
                this.owner.warningDialog.setNegativeText("确认");

                String message = String.format("确定要删除账号%s?", accountName);
                this.owner.warningDialog.setMessageWithColor(message, message.length(), this.owner.app.getResources().getColor(R.color.uc_gamesdk_common_error_color));
                // The positive button is labelled cancel and the negative one confirm;
                // ConfirmDeleteCallback deletes only from onNegative, using the position captured
                // here.
                this.owner.warningDialog.setCallback(new ConfirmDeleteCallback(this, position));
                this.owner.warningDialog.showDialog(true, false);
                break;

            case 1:
                int selection = (Integer) data;
                UcidAccount account = (UcidAccount) this.accountObjects.get(selection);

                this.owner.setUsername(account.getAccount());
                this.owner.setPassword(account.getP2());
                this.owner.usernameInput.setText(account.getAccount());

                // The list was open when this row was picked, so flipping the flag closes it, in
                // step with hiding the list and restoring the drop-down arrow.
                this.owner.dropdownShown = (!this.owner.dropdownShown);
                this.owner.accountList.setVisibility(View.GONE);
                this.arrowView.setImageDrawable(this.owner.app.getResources().getDrawable(R.drawable.uc_game_sdk_icon_arrow_drop_down_v2));
                // An empty stored password means typed mode; otherwise stored mode makes
                // submitLogin send the stored value.
                if (TextUtils.isEmpty(account.getP2())) {
                    this.owner.setSavedPasswordMode(false);
                    break;
                } else {
                    this.owner.setSavedPasswordMode(true);
                }

            default:
                break;
        }
    }
}
