/*
 * Turns messages from the background process into event-bus posts in the foreground process. The
 * account-status code becomes a LoginState and text pair. Other codes become Message3.MessageType
 * events carrying the bundle's data entry.
 */
package unnamed;

import android.os.Bundle;

import app.velritia.cn.app.BrivoViaClientApplication;

/**
 * 前台进程消息处理
 *
 */
public class ForeProcHandler implements MessageReceiver{

    /**
     * Codes other than 60001 and 10002 are read directly as Message3.MessageType ordinals, so both
     * processes must agree on that enum's order. Codes outside its range, or a null bundle, are
     * dropped.
     */
    @Override
    public void receive(int messageType, Bundle data) {
        if (messageType == 60001){//意思是用户账户状态改变
            if (data != null){
                Bundle bundle = data.getBundle("data");
                if (bundle!=null) {
                    int index = bundle.getInt("status");
                    // status is read as a LoginState ordinal; an absent key reads 0, the first
                    // state, and a value outside the enum throws.
                    LoginEnums.LoginState state = LoginEnums.LoginState.values()[index];
                    String content = bundle.getString("data");
                    Pair2<LoginEnums.LoginState,String> pair2 =  new Pair2<>(state,content);

                    Logger.info("ForeProcHandler#handleMessage send ACCOUNT_STATUS_CHANGE message "+content);
                    BrivoViaClientApplication.getAppInstance().getEventBus().post(Message3.MessageType.ACCOUNT_STATUS_CHANGE, pair2, 3);
                }
            }
            return;
        }
        // 连接后台进程完成
        if (messageType == 10002){
            // The remap lets the connect-complete reply pass the range check below; it still needs
            // a non-null bundle to be posted.
            messageType = Message3.MessageType.CONNECT_BACK_PROC_COMPLETE.ordinal();
        }
        Object payload = null;
        if (data != null && messageType >= 0 && messageType < Message3.MessageType.values().length) {
            Message3.MessageType type = Message3.MessageType.values()[messageType];
            payload = data.get("data");
            boolean ordered = false;
            // These four types are posted with mode 1, every other type with 2, and the account
            // change above with 3.
            if ((type == Message3.MessageType.DOWNLOAD_EVENT_RECEIVE_FILE_LENGTH ||
                    type == Message3.MessageType.DOWNLOAD_EVENT_PROGRESS_UPDATE ||
                    type == Message3.MessageType.UPDATE_GAME_INFO ||
                    type==Message3.MessageType.PACKAGE_EXTRACTING_DATA_PACKAGE)){
                ordered = true;
            }
            BrivoViaClientApplication.getAppInstance().getEventBus().post(type, payload,
                    ordered?1:2);
        }
    }
}
