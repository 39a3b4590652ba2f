/*
 * Login result callback for booking: on success it asks the ListAdapterView to book the item; on
 * failure it re-enables the button and restores the book label that onBindButton replaced.
 */
package unnamed;

import app.velritia.cn.biz.base.ui.ListViewItemButton;

import org.json.JSONObject;

class LoginCallback2 extends JsonResultCallback2{

    final ListAdapterView adapter;
    final GameItem item;
    final ListViewItemButton button;

    LoginCallback2(ListAdapterView adapter, LoginInfo loginInfo, GameItem item, ListViewItemButton button) {
        super(loginInfo);
        this.adapter = adapter;
        this.item = item;
        this.button = button;
    }

    @Override
    public void handleResult(boolean success, String msg, JSONObject data) {
        if(success){
            adapter.bookGame(item,button);
        }
        else{
            button.setEnabled(true);
            button.setText(
                    button.getContext().getResources().getString(R.string.book_btn_label));

        }
    }
}
