/*
 * Handles the server answer to a booking started by BaseGameListAdapter.bookGame and updates that
 * same button and game item. Success marks the item booked, logs a stat when the item carries
 * booking info and refreshes the adapter. Failure either flags that login is needed and rebinds
 * the button, or brings back an enabled retry button.
 */
package unnamed;

import android.widget.Toast;

import app.velritia.cn.R;
import app.velritia.cn.app.BrivoViaClientApplication;
import app.velritia.cn.biz.base.ui.ListViewItemButton;

class BookGameCallback implements ResultCallback {
  final BaseGameListAdapter adapter;
  final ListViewItemButton button;
  final GameItem item;

  BookGameCallback(BaseGameListAdapter adapter, ListViewItemButton button, GameItem item) {
    this.adapter = adapter;
    this.button = button;
    this.item = item;
  }

  @Override
  public void onSuccess(int result, String msg) {
    button.setText(R.string.yijingfei);
    NoticeDialogHelper.showNoticeDialog(button.getContext());

    item.setBooked(true);
    AdStatInfo bookInfo = item.getBookInfo();
    if (bookInfo != null) {
      StatManager.getInstance().addStatWithAllValues("bookonlinegamesuccess", bookInfo.position,
          bookInfo.gameId, "");
    }

    adapter.notifyDataSetChanged();
  }

  @Override
  public void onFailure(int errorCode, String error) {
    // Only this error code takes the login path. The button is left as onBindButton draws it and
    // is not re-enabled here.
    if (errorCode == 5000014) {
      AccountState.needLogin = true;
      adapter.onBindButton(item, button);
    } else {
      button.setEnabled(true);
      BrivoViaClientApplication.getAppInstance().showAnimationsToast(
          BrivoViaClientApplication.getAppInstance().getString(R.string.network_error_retry),
          null, Toast.LENGTH_SHORT, 0);
      button.setText(R.string.btn_retry);
    }
  }
}
